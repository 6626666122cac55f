package com.lormeno.mobileapp.modules.lists.menulist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a menu list module: the children of its config's listView, each shown by its
 * display text. A tap goes to the module fragment shown in the module layout when it listens.
 */
public class MenuListFragment extends ListFragmentBase {

    public interface OnMenuListClickListener {
        void onMenuListItemClick(int listId, ConfigJsonChildData itemData);
    }

    private final List<ConfigJsonChildData> mItems = new ArrayList<ConfigJsonChildData>();

    public static MenuListFragment newInstance(String mboId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        MenuListFragment fragment = new MenuListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mboId = getArguments() != null ? getArguments().getString("key_mboId") : null;
        mItems.clear();
        JSONObject configJO = mboId != null ? ModuleConfigJsonPrefs.getInstance(getActivity()).getModuleConfigJsonObject(mboId) : null;
        if (configJO != null) {
            ConfigJsonDCMData configData = new ConfigJsonDCMData(configJO, false);
            if (configData.views != null && configData.views.mListViewConfigData != null
                    && configData.views.mListViewConfigData.mChildDataArr != null) {
                for (ConfigJsonChildData child : configData.views.mListViewConfigData.mChildDataArr) {
                    if (child != null) {
                        mItems.add(child);
                    }
                }
            }
        }
        List<String> titles = new ArrayList<String>();
        for (ConfigJsonChildData item : mItems) {
            String title = item.base != null ? item.base.mDisplayText : null;
            if (title == null && item.base != null) {
                title = item.base.mLabel;
            }
            titles.add(title != null ? title : "");
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Fragment module = getActivity().getSupportFragmentManager().findFragmentById(R.id.module_layout);
        if (module instanceof OnMenuListClickListener && position < mItems.size()) {
            ((OnMenuListClickListener) module).onMenuListItemClick(position, mItems.get(position));
        }
    }
}
