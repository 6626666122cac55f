package com.lormeno.mobileapp.modules;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule.SharingModule;
import com.lormeno.mobileapp.modules.customtext.CustomTextFragment;
import com.lormeno.mobileapp.modules.customtext.CustomTextModule;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexViewLauncher;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the modules: the module type names of the app config and what each type
 * needs, fragment placement in the activity's layouts, default landing module, sharing and
 * launching of media, web and map views, and the navigation view.
 */
public class ModuleUtilities {

    // dataType names of the app config's modules
    public static final String TYPE_FLEX = "FlexModule";
    public static final String TYPE_HOME_SCREEN = "HomeScreen";
    public static final String TYPE_REGISTRATION = "Registration";
    /** Prefix of the authentication modules' dataTypes (one per auth type) */
    public static final String TYPE_AUTHENTICATION = "Authentication";
    public static final String TYPE_CUSTOM_PAGE = "CustomPage";
    public static final String TYPE_CUSTOM_TEXT = "CustomText";
    public static final String TYPE_CUSTOM_NATIVE = "CustomNative";
    public static final String TYPE_MENU_LIST = "MenuList";
    public static final String TYPE_APPLET = "Applet";
    public static final String TYPE_ACTION_CALL = "ActionCall";
    public static final String TYPE_ACTION_EMAIL = "ActionEmail";
    public static final String TYPE_SHARING = "Sharing";
    public static final String TYPE_INSTRUCTIONAL = "InstructionalModule";
    public static final String TYPE_BOOKMARKS = "Bookmarks";
    public static final String TYPE_USIL = "UserSelectedItemList";
    public static final String TYPE_EUGL = "EndUserList";
    public static final String TYPE_YOUTUBE = "YouTube";
    public static final String TYPE_RSS = "RSS";
    public static final String TYPE_PHOTO_GALLERY = "PhotoGallery";

    /** What the loader must prepare for a module type */
    public static class ModuleInfo {
        private final String mType;
        private final boolean mHasContentData;

        ModuleInfo(String type, boolean hasContentData) {
            mType = type;
            mHasContentData = hasContentData;
        }

        public String getType() {
            return mType;
        }

        /** @return true when the module keeps its content in a table built from its config "fields" */
        public boolean hasContentData() {
            return mHasContentData;
        }
    }

    private static final Map<String, ModuleInfo> sModuleInfo = new HashMap<String, ModuleInfo>();
    static {
        String[] contentTypes = {TYPE_FLEX, TYPE_REGISTRATION, TYPE_USIL, TYPE_EUGL, TYPE_YOUTUBE, TYPE_RSS,
                TYPE_PHOTO_GALLERY};
        String[] plainTypes = {TYPE_HOME_SCREEN, TYPE_AUTHENTICATION, TYPE_CUSTOM_PAGE, TYPE_CUSTOM_TEXT,
                TYPE_CUSTOM_NATIVE, TYPE_MENU_LIST, TYPE_APPLET, TYPE_ACTION_CALL, TYPE_ACTION_EMAIL,
                TYPE_SHARING, TYPE_INSTRUCTIONAL, TYPE_BOOKMARKS};
        for (String type : contentTypes) {
            sModuleInfo.put(type, new ModuleInfo(type, true));
        }
        for (String type : plainTypes) {
            sModuleInfo.put(type, new ModuleInfo(type, false));
        }
    }

    /**
     * @return the module type, which is the module's dataType (null when it has none)
     */
    public static String getModuleType(String dataType, String mboId) {
        if (AppUtility.isValidString(dataType)) {
            return dataType;
        }
        return null;
    }

    /** @return what the type needs, or null for a type with no module class */
    public static ModuleInfo getModuleInfo(String moduleType) {
        if (moduleType != null && moduleType.startsWith(TYPE_AUTHENTICATION)) {
            return sModuleInfo.get(TYPE_AUTHENTICATION);
        }
        return moduleType != null ? sModuleInfo.get(moduleType) : null;
    }

    /**
     * The first screen after the splash, by the current app config: the first tab, else the flyout
     * default when the app has a flyout, else the first module (null without a config).
     */
    public static String getIdForDefaultLanding(Context context) {
        AndroidAppConfigJsonData config = AppConfigDataPrefs.getInstance(context).getAppConfigDataFromPrefs();
        if (config == null) {
            return null;
        }
        if (config.tabsConfigData != null && config.tabsConfigData.length > 0) {
            return config.tabsConfigData[0].id;
        }
        if (config.applicationConfigData != null && config.applicationConfigData.configData != null
                && config.applicationConfigData.configData.hasFlyout) {
            return config.applicationConfigData.configData.flyoutDefaultModuleID;
        }
        if (config.modulesConfigData != null && config.modulesConfigData.length > 0) {
            return config.modulesConfigData[0].id;
        }
        return null;
    }

    /**
     * A CustomNative module shows the plugin registered under its mboId; a plugin registered under
     * the name its app config entry gives in "location" is made available under the mboId here.
     */
    public static void registerCustomNativeModule(SmartModuleActivity smartActivity, String mboId) {
        if (!AppUtility.isValidString(mboId) || ModuleFactory.hasCustomModule(mboId)) {
            return;
        }
        ConfigJsonModuleData moduleData = AppConfigDataPrefs.getInstance(smartActivity).getModuleConfigDataFromPrefs(mboId);
        if (moduleData != null && ModuleFactory.hasCustomModule(moduleData.location)) {
            Fragment plugin = ModuleFactory.getCustomModule(moduleData.location);
            if (plugin != null) {
                ModuleFactory.registerCustomModule(mboId, plugin.getClass());
            }
        } else {
            DebugLog.d("no plugin registered for custom module", mboId);
        }
    }

    // ---------------------------------------------------------------- fragment placement

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment,
            int transition, boolean addToBackStack) {
        replaceFragment(activity, containerId, fragment, null, transition, addToBackStack);
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment,
            boolean addToBackStack) {
        replaceFragment(activity, containerId, fragment, null, FragmentTransaction.TRANSIT_FRAGMENT_FADE, addToBackStack);
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag,
            int transition, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        transaction.setTransition(transition);
        commit(transaction, addToBackStack, tag);
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment,
            int animEnter, int animExit, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animEnter != 0 || animExit != 0) {
            transaction.setCustomAnimations(animEnter, animExit);
        }
        transaction.replace(containerId, fragment);
        commit(transaction, addToBackStack, null);
    }

    private static void commit(FragmentTransaction transaction, boolean addToBackStack, String name) {
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        // Modules are placed from loader callbacks that may run after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    public static Fragment getFragmentByTag(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // ---------------------------------------------------------------- sharing and launching

    /** @return the views of the module's content layout, in layout order (null when there is none) */
    public static List<View> getCurrentViewLayout(SmartModuleActivity smartActivity) {
        View content = smartActivity.findViewById(R.id.view_content);
        if (!(content instanceof ViewGroup)) {
            return null;
        }
        List<View> views = new ArrayList<View>();
        collectViews((ViewGroup) content, views);
        return views;
    }

    private static void collectViews(ViewGroup group, List<View> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.add(child);
            if (child instanceof ViewGroup && !(child instanceof CanvasViewInterface)) {
                collectViews((ViewGroup) child, views);
            }
        }
    }

    /** Shares the item shown in the module's layout through the sharing module. */
    public static void launchAndroidSharing(SmartModuleActivity smartActivity, String mboId,
            ConfigJsonDCMData configData, List<View> viewLayoutList) {
        Bundle args = retrieveShareableFieldsData(smartActivity, mboId,
                configData != null ? configData.sharableFields : null, viewLayoutList);
        SharingModule sharingModule = new SharingModule();
        sharingModule.setArguments(args);
        smartActivity.launchModuleContainer(sharingModule, true);
    }

    /** The share and calendar keys, each filled from the column the sharableFields config names for it */
    private static final String[] SHARE_KEYS = {"name", "caption", "link", "description", "hashtag", "picture",
            "datestart", "dateend", "timestart", "timeend"};

    /**
     * @return the values of the shown item for the share keys (name, caption, link, description,
     *         hashtag, picture, datestart, dateend, timestart, timeend). Each key reads the column
     *         that sharableFields maps it to, or the column of the same name.
     */
    public static Bundle retrieveShareableFieldsData(SmartModuleActivity smartActivity, String mboId,
            ConfigJsonSharableFieldData sharableFields, List<View> viewLayoutList) {
        ContentValues values = new ContentValues();
        if (viewLayoutList != null) {
            for (View view : viewLayoutList) {
                if (view instanceof CanvasViewInterface) {
                    ContentValues viewValues = ((CanvasViewInterface) view).getContentValues();
                    if (viewValues != null) {
                        values.putAll(viewValues);
                    }
                } else if (view instanceof ViewInterface) {
                    ViewInterface component = (ViewInterface) view;
                    if (component.getDataType() != null && !values.containsKey(component.getDataType())) {
                        values.put(component.getDataType(), component.getData());
                    }
                }
            }
        }
        JSONObject fieldsJO = sharableFields != null ? sharableFields.getJsonObject() : null;
        Bundle args = new Bundle();
        args.putString(SmartFragmentBase.KEY_MBO_ID, mboId);
        for (String key : SHARE_KEYS) {
            String column = fieldsJO != null ? fieldsJO.optString(key, key) : key;
            String value = values.getAsString(column);
            if (value != null) {
                args.putString(key, value);
            }
        }
        return args;
    }

    /**
     * @return the latitude and longitude of an item of the module's content table ("latitude",
     *         "longitude" as doubles), empty when the item has none
     */
    public static Bundle retrieveLatitudeLongitudeData(SmartModuleActivity smartActivity, String mboId, String guid,
            boolean isDCM) {
        Bundle args = new Bundle();
        if (!AppUtility.isValidString(mboId) || !AppUtility.isValidString(guid)) {
            return args;
        }
        FlexModuleDataTable table = new FlexModuleDataTable(smartActivity, mboId);
        if (table.exists()) {
            ArrayList<ContentValues> rows = table.getContentValuesByColumn(FlexModuleDataTable.COL_GUID, new String[] {guid}, null);
            if (rows != null && !rows.isEmpty()) {
                ContentValues row = rows.get(0);
                for (String key : row.keySet()) {
                    String lower = key.toLowerCase();
                    Double number = asDouble(row.getAsString(key));
                    if (number == null) {
                        continue;
                    }
                    if (lower.equals("latitude") || lower.equals("lat")) {
                        args.putDouble("latitude", number);
                    } else if (lower.equals("longitude") || lower.equals("lng") || lower.equals("lon")) {
                        args.putDouble("longitude", number);
                    }
                }
            }
        }
        return args;
    }

    private static Double asDouble(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** @return the stored visibility flag of a content item, 0 when the item is unknown */
    public static int getVisibilityOfDatabaseItem(SmartModuleActivity smartActivity, String mboId, String guid) {
        FlexModuleDataTable table = new FlexModuleDataTable(smartActivity, mboId);
        if (table.exists() && guid != null) {
            ArrayList<ContentValues> rows = table.getContentValuesByColumn(FlexModuleDataTable.COL_GUID, new String[] {guid}, null);
            if (rows != null && !rows.isEmpty()) {
                Integer visible = rows.get(0).getAsInteger(FlexModuleDataTable.COL_MAF_IsVisible);
                return visible != null ? visible : 0;
            }
        }
        return 0;
    }

    /**
     * Stores the module config's class options (id and name) in the module's classifications
     * table, updating the rows of options stored before.
     */
    public static void generateClassOptionsDataTable(SmartModuleActivity smartActivity, ConfigJsonDCMData configData,
            String mboId) {
        if (configData == null || configData.classOptions == null || configData.classOptions.mClassOptionDataArr == null
                || !AppUtility.isValidString(mboId)) {
            return;
        }
        ClassificationsTable table = new ClassificationsTable(smartActivity, mboId);
        for (ConfigJsonClassOptionData option : configData.classOptions.mClassOptionDataArr) {
            if (option == null || !AppUtility.isValidString(option.mId)) {
                continue;
            }
            ContentValues row = new ContentValues();
            row.put(ClassificationsTable.COL_ID, option.mId);
            row.put(ClassificationsTable.COL_NAME, option.mName);
            ArrayList<ContentValues> stored = table.getContentValuesByColumn(ClassificationsTable.COL_ID, new String[] {option.mId}, null);
            if (stored != null && !stored.isEmpty()) {
                table.updateRow(row, ClassificationsTable.COL_ID, option.mId);
            } else {
                table.insertRow(row);
            }
        }
    }

    /** Clears the search, refine and bookmark filters of the current module. */
    public static void resetFilterOptions(SmartModuleActivity smartActivity) {
        smartActivity.setCurModuleSearchKeywords(null);
        smartActivity.setCurModuleRefineKeywords(null, false);
        smartActivity.setUsesBookmarkFilter(false);
    }

    public static void launchMapFragment(SmartModuleActivity smartActivity, String mboId, String classificationId) {
        smartActivity.launchModuleContainer(
                FlexModule.newInstance(FlexViewLauncher.MAP_VIEW, null, mboId, classificationId, true), true);
    }

    public static void launchAudioPlayer(SmartModuleActivity smartActivity, String url) {
        launchMedia(smartActivity, url, "audio/*");
    }

    public static void launchVideoPlayer(SmartModuleActivity smartActivity, String url) {
        launchMedia(smartActivity, url, "video/*");
    }

    private static void launchMedia(SmartModuleActivity smartActivity, String url, String mimeType) {
        if (!AppUtility.isValidString(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url.trim()), mimeType);
        if (intent.resolveActivity(smartActivity.getPackageManager()) != null) {
            smartActivity.startActivity(intent);
        }
    }

    /** Opens the page in the web view module, with its back/forward controls. */
    public static void launchWebview(SmartModuleActivity smartActivity, String url) {
        if (AppUtility.isValidString(url)) {
            smartActivity.launchModuleContainer(CustomTextModule.newInstance(true, url.trim()), true);
        }
    }

    public static void launchWebview(SmartModuleActivity smartActivity, String url, ViewInterface component) {
        launchWebview(smartActivity, url);
    }

    /** Shows the page over the current module; back removes it. */
    public static void launchWebviewOverlay(SmartModuleActivity smartActivity, String url, boolean disableNavBar) {
        if (AppUtility.isValidString(url)) {
            FragmentTransaction transaction = smartActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.module_container, CustomTextFragment.newInstance(url.trim(), disableNavBar));
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * @return a new options menu item for a page or component button type (one that the menu
     *         handlers act on), or null for other types; a bookmark and an alert item show the
     *         item's state
     */
    public static SmartOptionsMenuItem getOptionsMenuFromDatatype(String dataType, SmartModuleActivity smartActivity,
            String mboId, String guid) {
        SmartOptionsMenuItem item = null;
        if (dataType == null) {
            return null;
        } else if (dataType.endsWith("refresh")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_list_refresh, R.string.menu_refresh, android.R.drawable.ic_popup_sync);
        } else if (dataType.endsWith("share")) {
            item = SmartOptionsMenu.Share;
        } else if (dataType.endsWith("edit")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_edit, R.string.menu_edit, R.drawable.ic_edit);
        } else if (dataType.endsWith("delete")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_delete, R.string.menu_remove, android.R.drawable.ic_menu_delete);
        } else if (dataType.endsWith("submit") || dataType.endsWith("save")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_save, R.string.menu_done, android.R.drawable.ic_menu_save);
        } else if (dataType.endsWith("back")) {
            item = SmartOptionsMenu.BackMenuItem;
        } else if (dataType.endsWith("forward")) {
            item = SmartOptionsMenu.ForwardMenuItem;
        } else if (dataType.endsWith("_more")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_more, R.string.menu_more, android.R.drawable.ic_menu_more);
        } else if (dataType.endsWith("_search")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_list_search, R.string.Search, android.R.drawable.ic_menu_search);
        } else if (dataType.endsWith("_refine")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_list_refine, R.string.Refine, android.R.drawable.ic_menu_sort_by_size);
        } else if (dataType.endsWith("_reset")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_list_reset, R.string.menu_reset, android.R.drawable.ic_menu_revert);
        } else if (dataType.endsWith("_add")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_add, R.string.flex_menu_add, android.R.drawable.ic_menu_add);
        } else if (dataType.endsWith("_add_camera_ar")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_add_camera_ar, R.string.menu_camera, android.R.drawable.ic_menu_camera);
        } else if (dataType.endsWith("_add_to_calendar")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_add_to_calendar, R.string.menu_add_to_calendar,
                    android.R.drawable.ic_menu_my_calendar);
        } else if (dataType.endsWith("_map")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_map, R.string.flex_menu_map, android.R.drawable.ic_dialog_map);
        } else if (dataType.endsWith("_directions")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_directions, R.string.menu_directions,
                    android.R.drawable.ic_menu_directions);
        } else if (dataType.endsWith("_bookmark")) {
            boolean bookmarked = new SmartBookmarks(smartActivity).isBookmarked(mboId, guid);
            return new SmartOptionsMenuItem(R.id.options_menu_item_bookmark,
                    bookmarked ? R.string.options_menu_item_DeleteBookmark : R.string.options_menu_item_AddBookmark,
                    bookmarked ? R.drawable.ic_bookmark_delete : R.drawable.ic_bookmark_add, bookmarked);
        } else if (dataType.endsWith("_bookmark_filter")) {
            // The filter in use offers its removal
            item = smartActivity.getUsesBookmarkFilter()
                    ? new SmartOptionsMenuItem(R.id.options_menu_item_remove_bookmark_filter, R.string.menu_all_items,
                            android.R.drawable.btn_star_big_off)
                    : new SmartOptionsMenuItem(R.id.options_menu_item_bookmark_filter, R.string.menu_bookmark_filter,
                            android.R.drawable.btn_star_big_on);
        } else if (dataType.endsWith("_customalert")) {
            // The item's id names the alert's state: toggle on while the item has an alert
            boolean active = CustomAlertManager.getInstance(smartActivity).isActiveAlert(mboId, guid);
            return new SmartOptionsMenuItem(active ? R.id.options_menu_item_alert_item_toggle_on
                    : R.id.options_menu_item_alert_item_toggle_off, R.string.menu_alert,
                    active ? R.drawable.ic_alert_on : R.drawable.ic_alert_off, active);
        } else if (dataType.endsWith("_mark")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_mark, R.string.menu_mark, android.R.drawable.checkbox_on_background);
        } else if (dataType.endsWith("_select")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_select, R.string.menu_select, android.R.drawable.ic_menu_agenda);
        } else if (dataType.endsWith("_cancel")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_cancel, R.string.Cancel, android.R.drawable.ic_menu_close_clear_cancel);
        } else if (dataType.endsWith("_instr_open")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_instr_open, R.string.menu_instructions, android.R.drawable.ic_menu_help);
        } else if (dataType.endsWith("_fastfill_netverify")) {
            item = new SmartOptionsMenuItem(R.id.options_menu_item_jumio_fastfill, R.string.menu_scan_id, android.R.drawable.ic_menu_view);
        }
        // A copy, since callers set how the item shows in the action bar
        return item != null ? new SmartOptionsMenuItem(item.getItemId(), item.getTitleRes(), item.getIconRes()) : null;
    }

    // ---------------------------------------------------------------- navigation view

    public static boolean navigationViewVisible(SmartModuleActivity smartActivity) {
        return new SmartNavigationView(smartActivity).isVisible();
    }

    public static void setVisibilityNavigationView(SmartModuleActivity smartActivity) {
        new SmartNavigationView(smartActivity).toggleVisibility();
    }

    public static void removeNavigationViews(SmartModuleActivity smartActivity) {
        new SmartNavigationView(smartActivity).removeAllViews();
    }

    // ---------------------------------------------------------------- prefs

    public static String getStringValueFromSharedPreferences(Context context, String key, String prefsFile) {
        SharedPreferences prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }
}
