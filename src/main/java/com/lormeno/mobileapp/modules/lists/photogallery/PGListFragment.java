package com.lormeno.mobileapp.modules.lists.photogallery;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a gallery module (its content table, argument key_mboId), listed by their
 * "Annotation" comment; a tapped photo opens its PGDetailFragment. Shown with the tag
 * "PGListFragment", so an upload can have it reloaded: when the app needs new content, the
 * photos are downloaded again from the module's sourceURL.
 */
public class PGListFragment extends ListFragmentBase {

    public static final String TAG = "PGListFragment";

    private final List<String> mGuids = new ArrayList<String>();

    public static PGListFragment newInstance(String mboId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        PGListFragment fragment = new PGListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String getMboId() {
        return getArguments() != null ? getArguments().getString("key_mboId") : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadListContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mContentReceiver,
                new IntentFilter("event_listdata_content_change" + getMboId()));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mContentReceiver);
        super.onPause();
    }

    private final BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPhotos();
        }
    };

    /** Reads the gallery's photos again, downloading them first when the app needs new content. */
    public void reloadListContent() {
        SmartModuleActivity activity = (SmartModuleActivity) getActivity();
        String mboId = getMboId();
        JSONObject configJO = mboId != null ? ModuleConfigJsonPrefs.getInstance(activity).getModuleConfigJsonObject(mboId) : null;
        String sourceUrl = configJO != null ? new ConfigJsonGeneralData(configJO).mSourceURL : null;
        if (activity.getNeedsContentUpdate() && AppUtility.isValidString(sourceUrl)) {
            activity.setNeedsContentUpdate(false);
            ContentDownloadService.downloadContentXml(activity, sourceUrl, mboId, true);
        }
        showPhotos();
    }

    private void showPhotos() {
        String mboId = getMboId();
        List<String> titles = new ArrayList<String>();
        mGuids.clear();
        if (mboId != null) {
            ListDataTable table = new ListDataTable(getActivity(), mboId);
            if (!table.isEmptyOrNotExists()) {
                ArrayList<ContentValues> rows = table.getContentValues(null, null, null, null);
                if (rows != null) {
                    for (ContentValues row : rows) {
                        String title = row.getAsString("Annotation");
                        titles.add(title != null ? title : "");
                        mGuids.add(row.getAsString(ListDataTable.COL_GUID));
                    }
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        ModuleUtilities.replaceFragment(getActivity(), R.id.view_content, PGDetailFragment.newInstance(getMboId(), mGuids.get(position)),
                PGDetailFragment.TAG, FragmentTransaction.TRANSIT_FRAGMENT_FADE, true);
    }
}
