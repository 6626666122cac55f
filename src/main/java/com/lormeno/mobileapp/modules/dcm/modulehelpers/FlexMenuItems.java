package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.view.Menu;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.json.JSONObject;

/**
 * The action bar items of a flex module's views: refresh (when the module has a content URL) and
 * add (when it has an input view) on its lists, edit and share on a record, the map on location
 * lists, and the location settings item the module appends on location lists.
 */
public class FlexMenuItems {

    protected SmartModuleActivity mSmartActivity;
    protected SmartOptionsMenu mSmartMenu;
    protected String mMboId;
    /** The item appended last */
    protected SmartOptionsMenuItem mMenuItem;
    private final ConfigJsonDCMData mConfigJsonData;

    public FlexMenuItems(SmartModuleActivity smartActivity, SmartOptionsMenu smartMenu, ConfigJsonDCMData configJsonData,
            JSONObject moduleConfigJO, String mboId, String classificationId) {
        mSmartActivity = smartActivity;
        mSmartMenu = smartMenu;
        mConfigJsonData = configJsonData;
        mMboId = mboId;
    }

    public void populateActionBarWithItems(Menu menu, String viewType, String guid) {
        mSmartMenu.clearMenu();
        new SmartNavigationView(mSmartActivity).removeAllViews();
        if (mConfigJsonData == null || viewType == null) {
            return;
        }
        boolean isList = viewType.equals("listView") || viewType.equals("itemSelectView")
                || viewType.equals("foldersView") || viewType.equals("emptyListView");
        if (isList) {
            if (mConfigJsonData.dcmOptions != null && mConfigJsonData.dcmOptions.mRetrieve != null
                    && AppUtility.isValidString(mConfigJsonData.dcmOptions.mRetrieve.url)) {
                append(new SmartOptionsMenuItem(R.id.options_menu_item_list_refresh, R.string.flex_menu_refresh,
                        android.R.drawable.ic_popup_sync));
            }
            if (mConfigJsonData.views != null && mConfigJsonData.views.mInputViewConfigData != null) {
                append(new SmartOptionsMenuItem(R.id.options_menu_item_add, R.string.flex_menu_add,
                        android.R.drawable.ic_menu_add));
            }
            if (mConfigJsonData.dcmOptions != null && "LocationsList".equals(mConfigJsonData.dcmOptions.mDCMType)) {
                append(new SmartOptionsMenuItem(R.id.options_menu_item_map, R.string.flex_menu_map,
                        android.R.drawable.ic_dialog_map));
            }
        } else if (viewType.equals("detailView") && AppUtility.isValidString(guid)) {
            if (mConfigJsonData.views != null && mConfigJsonData.views.mInputViewConfigData != null) {
                append(new SmartOptionsMenuItem(R.id.options_menu_item_edit, R.string.flex_menu_edit,
                        android.R.drawable.ic_menu_edit));
            }
            if (mConfigJsonData.sharableFields != null) {
                mSmartMenu.appendItemToOptionsMenu(SmartOptionsMenu.Share);
            }
        }
    }

    private void append(SmartOptionsMenuItem item) {
        mMenuItem = item;
        item.setShowAsAction(true);
        mSmartMenu.appendItemToOptionsMenu(item);
    }

    /** Adds the location settings item. */
    public void appendFlexLocationSettings() {
        append(new SmartOptionsMenuItem(R.id.options_menu_item_flex_loc_settings, R.string.flex_menu_location,
                android.R.drawable.ic_menu_mylocation));
    }

    /**
     * Leaves out the location settings item: the items are rebuilt on every populate without it,
     * so nothing has to be taken away.
     */
    public void removeFlexLocationSettings() {
    }

    /** Adds the action bar item of a navigation button, by its data type. */
    protected void buildNavigationMenu(ConfigJsonBaseData base, ConfigJsonThemeData theme, Menu menu, String guid,
            boolean showAsAction) {
        mMenuItem = ModuleUtilities.getOptionsMenuFromDatatype(base.mDataType, mSmartActivity, mMboId, guid);
        if (mMenuItem != null) {
            mMenuItem.setShowAsAction(showAsAction);
            mSmartMenu.appendItemToOptionsMenu(mMenuItem);
        }
    }
}
