package com.lormeno.mobileapp.modules.dcm.views.lists;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.dcm.views.DCMDetailViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.DCMEmptyViewFragment;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The records of a flex module (in one folder when a classification id is given), each drawn with
 * the module config's "listView", whose buttons act on their row's record. Taps, long taps and the
 * refresh item go to the module fragment shown in the module layout; with no records the empty view
 * is shown instead.
 */
public class DCMListViewFragment extends ListFragmentBase implements FlexButtonHandler.OnMenuItemListener {

    public interface OnDCMListContentClickListener {
        void onDCMListContentItemClick(int position, String mboId, String guid);

        void onDCMListContentItemLongClick(String guid, boolean hasMark);

        void onDCMClassesMenuItemClick(String classesMenuGuid);

        void onDCMMenuItemClick(String refreshView);

        void onEmptyListViewLaunch();
    }

    private static final String KEY_HAS_MARK = "key_has_mark";
    private static final String KEY_VIEW_NAME = "key_view_name";
    private static final String KEY_SHOW_MAP_VIEW = "key_show_map_view";

    private String mMboId;
    private String mClassificationId;
    private boolean mHasMark;
    private String mViewName;
    private ConfigJsonGeneralViewData mRowViewData;
    private ConfigJsonGeneralViewData mEmptyViewData;
    private final List<ContentValues> mRows = new ArrayList<ContentValues>();
    private FlexButtonHandler mButtonClickHandler;

    public static DCMListViewFragment newInstance(String mboId, String classificationId, boolean hasMark, String viewName,
            boolean showMapView) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_classificationId", classificationId);
        args.putBoolean(KEY_HAS_MARK, hasMark);
        args.putString(KEY_VIEW_NAME, viewName);
        args.putBoolean(KEY_SHOW_MAP_VIEW, showMapView);
        DCMListViewFragment fragment = new DCMListViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMboId = args.getString("key_mboId");
            mClassificationId = args.getString("key_classificationId");
            mHasMark = args.getBoolean(KEY_HAS_MARK);
            mViewName = args.getString(KEY_VIEW_NAME);
        }
        FlexButtonHandler.setOnMenuItemListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRows();
        Fragment module = getModule();
        if (mRows.isEmpty() && mEmptyViewData != null) {
            if (module instanceof OnDCMListContentClickListener) {
                ((OnDCMListContentClickListener) module).onEmptyListViewLaunch();
            }
            ModuleUtilities.replaceFragment(getActivity(), R.id.view_content,
                    DCMEmptyViewFragment.newInstance(mMboId, mClassificationId), FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
            return;
        }
        if (module instanceof DCMDetailViewFragment.OnDCMDetailViewClickListener) {
            ((DCMDetailViewFragment.OnDCMDetailViewClickListener) module).onListViewLaunch();
        }
        setListAdapter(new RowAdapter());
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment listener = getModule();
                if (listener instanceof OnDCMListContentClickListener) {
                    ((OnDCMListContentClickListener) listener).onDCMListContentItemLongClick(guidAt(position), mHasMark);
                    return true;
                }
                return false;
            }
        });
    }

    private void loadRows() {
        mRows.clear();
        if (mMboId == null) {
            return;
        }
        SmartModuleActivity activity = (SmartModuleActivity) getActivity();
        JSONObject configJO = ModuleConfigJsonPrefs.getInstance(activity).getModuleConfigJsonObject(mMboId);
        ConfigJsonDCMData configData = configJO != null ? new ConfigJsonDCMData(configJO, false) : null;
        mRowViewData = configData != null && configData.views != null ? configData.views.mListViewConfigData : null;
        mEmptyViewData = configData != null && configData.views != null ? configData.views.mEmptyListViewConfigData : null;
        String orderBy = configData != null && configData.generalData != null ? configData.generalData.mOrderBy : null;
        mButtonClickHandler = new FlexButtonHandler(activity, mMboId, mClassificationId, configData);

        FlexModuleDataTable table = new FlexModuleDataTable(activity, mMboId);
        if (!table.exists()) {
            return;
        }
        String sql = FlexModuleDataTable.dcmFullQueryListDataTable(activity, orderBy, table.getTableName(),
                new ClassificationsTable(activity, mMboId).getTableName(), mClassificationId, mMboId, null, mHasMark);
        ArrayList<ContentValues> rows = table.rawQueryTable(sql);
        if (rows != null) {
            mRows.addAll(rows);
        }
    }

    private Fragment getModule() {
        return getActivity() != null ? getActivity().getSupportFragmentManager().findFragmentById(R.id.module_layout) : null;
    }

    private String guidAt(int position) {
        return mRows.get(position).getAsString(FlexModuleDataTable.COL_GUID);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Fragment module = getModule();
        if (module instanceof OnDCMListContentClickListener) {
            ((OnDCMListContentClickListener) module).onDCMListContentItemClick(position, mMboId, guidAt(position));
        }
    }

    @Override
    public boolean onMenuItemClick(int itemId) {
        Fragment module = getModule();
        if (itemId == R.id.options_menu_item_list_refresh && module instanceof OnDCMListContentClickListener) {
            ((OnDCMListContentClickListener) module).onDCMMenuItemClick(mViewName);
            return true;
        }
        if (itemId == R.id.options_menu_item_list_search && getListAdapter() != null) {
            // the search dialog stored the chosen keywords, which the list's query filters by
            loadRows();
            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType, View buttonView) {
        return false;
    }

    /** Draws each record with the listView canvas, or its guid when the config has none. */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContentValues row = mRows.get(position);
            if (mRowViewData != null) {
                int height = mRowViewData.theme != null ? (int) (AppConstants.USABLE_HEIGHT * mRowViewData.theme.height) : 0;
                ColorDrawable background = mRowViewData.theme != null && mRowViewData.theme.colorBg != null
                        ? new ColorDrawable(ColorUtils.parseMCDColor(mRowViewData.theme.colorBg)) : null;
                CanvasViewInterface canvas = CanvasViewFactory.getView((SmartModuleActivity) getActivity(), mMboId,
                        mRowViewData, AppConstants.USABLE_WIDTH, height, background, false);
                if (canvas != null) {
                    canvas.setContentValues(row, true);
                    // a row's buttons act on its record, as the detail view's do
                    final List<View> layout = Collections.singletonList(canvas.getView());
                    canvas.setButtonListeners(button -> mButtonClickHandler.processClick((ViewInterface) button, layout,
                            row.getAsString(FlexModuleDataTable.COL_GUID), true));
                    return canvas.getView();
                }
            }
            TextView text = new TextView(getActivity());
            text.setText(row.getAsString(FlexModuleDataTable.COL_GUID));
            return text;
        }
    }
}
