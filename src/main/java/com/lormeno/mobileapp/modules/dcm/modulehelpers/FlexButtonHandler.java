/*
 * Turns user actions on a content module into app behavior: component clicks arrive through
 * processClick and are keyed by the component's data-type string, while menu selections and
 * menu-style buttons arrive through processMenuAction and are keyed by a resource id. Each branch
 * opens another module container, toggles a bookmark or alert, shows a search or refine dialog, or
 * passes the action to the static listener, which the hosting screen registers beforehand. The
 * last clicked component is kept in a field so that later steps, such as the bookmark toggle and
 * the module-loader callback chain, can act on it. Subclasses can override the protected launch
 * and handle methods.
 */
package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.dialogs.RefineAlert;
import com.lormeno.mobileapp.dialogs.SearchAlert;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.activitylauncher.activities.ActionMapModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.AddToCalendarModule;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.IntentUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.views.instructional.InstructionalView;

import java.util.List;

public class FlexButtonHandler implements SearchAlert.SearchRefineDialogListener, OnModuleLoaderStateChange {

    /**
     * Key under which onModuleLoaderComplete stores, in the launched module's arguments, whether
     * the current activity reports itself as UDF.
     */
    public static final String KEY_LAUNCHED_FROM_UDF = "laucnhed_from_udf";

    // OnMenuItemListener interface
    public static interface OnMenuItemListener {

        /**
         * Receives a menu resource id. It is also used for button actions that have a matching
         * menu id, and for dialog confirmation, which reports options_menu_item_list_search.
         */
        boolean onMenuItemClick(int item);

        /**
         * Receives the parsed button type and the clicked view. The return value is not read by
         * this class.
         */
        boolean onButtonClick(ButtonTypes buttonType, View buttonView);
    }

    /**
     * Static, so every handler instance shares one listener, and the most recent
     * setOnMenuItemListener call wins. Several branches call it without a null check, so it must
     * be registered before those buttons or menu items are used.
     */
    private static OnMenuItemListener sMenuItemListener;
    /**
     * Protected so subclasses overriding the launch methods can start their own module containers.
     */
    protected SmartModuleActivity mSmartActivity;
    protected String mMboId;
    private String mClassificationId;
    /**
     * Component from the most recent processClick with a non-null component. It stays null until
     * then, which is why launchAppBlock and handleBookmarkButton check it.
     */
    private ViewInterface mComponent;
    private AppConfigDataPrefs mAppConfigDataPrefs;
    private ConfigJsonDCMData mDCMConfigData;

    /**
     * Constant names must match a component's data-type string exactly, because processClick
     * resolves them with the case-sensitive Enum.valueOf.
     */
    public static enum ButtonTypes {
        btn_add,
        btn_add_camera_ar,
        btn_add_to_calendar,
        btn_bookmark,
        btn_bookmark_filter,
        btn_cancel,
        btn_customalert,
        btn_delete,
        btn_directions,
        btn_edit,
        btn_fastfill_netverify,
        btn_instr_done,
        btn_instr_next,
        btn_instr_open,
        btn_instr_prev,
        btn_map,
        btn_mark,
        btn_more,
        btn_multidevice,
        btn_oauth_login,
        btn_optin_submit,
        btn_refine,
        btn_refresh,
        btn_reset,
        btn_rest_action,
        btn_rest_add,
        btn_rest_delete,
        btn_rest_edit,
        btn_rest_submit,
        btn_save,
        btn_search,
        btn_select,
        btn_share,
        ButtonText,
        ButtonImage,
        btn_udfsubmit,
        ToolFlyout,
        url_web,
        url_audio,
        url_video,
        ButtonTypes,
        unknown,
    }

    /**
     * Only stores its arguments and looks up the preferences singleton; module config is read from
     * those preferences on each click rather than cached here.
     */
    public FlexButtonHandler(SmartModuleActivity smartActivity, String moduleMboId, String classificationId, ConfigJsonDCMData dcmConfigData) {
        mSmartActivity = smartActivity;
        mMboId = moduleMboId;
        mClassificationId = classificationId;
        mDCMConfigData = dcmConfigData;
        mAppConfigDataPrefs = AppConfigDataPrefs.getInstance(mSmartActivity);
    }

    public static void setOnMenuItemListener(OnMenuItemListener listener) {
        sMenuItemListener = listener;
    }

    public void processClick(ViewInterface component, boolean isDCM) {
        // Passes a null layout list and a null guid, so branches that use them, such as bookmark,
        // share, calendar, directions and edit, receive null.
        processClick(component, null, null, isDCM);
    }

    public void processClick(ViewInterface component, List<View> viewLayoutList, String guid, boolean isDCM) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "processClick()", component, guid, isDCM, "---");
        }

        // A null component ends the call with no action and leaves the previous mComponent
        // unchanged.
        if (component != null) {
            // Stored before dispatch because handleBookmarkButton and launchAppBlock read the
            // field instead of taking the component as an argument.
            mComponent = component;
            String dataType = mComponent.getDataType();
            String viewContent = mComponent.getData();

            // Read from shared preferences on every click. Only the refine and search dialogs use
            // it.
            ConfigJsonModuleData moduleConfigData = mAppConfigDataPrefs.getModuleDataFromSharedPrefs();

            // create button types Enum
            ButtonTypes buttonType;
            // A string that matches no constant raises IllegalArgumentException and becomes
            // unknown, which reaches the default branch and is only logged.
            try {
                buttonType = ButtonTypes.valueOf(dataType);
            }
            catch (IllegalArgumentException e) {
                buttonType = ButtonTypes.unknown;
            }

            // btn_instr_done, btn_instr_next, btn_instr_prev, btn_oauth_login, btn_optin_submit,
            // the btn_rest_* constants and ButtonTypes have no case in this switch, so they also
            // fall to the default log.
            switch (buttonType) {
                case btn_add: {
                    launchInputScreen(null, component);
                    break;
                }

                case btn_add_camera_ar: {
                    FlexModuleAR flexModuleAR = FlexModuleAR.newInstance("overlayView", mMboId);
                    mSmartActivity.launchModuleContainer(flexModuleAR, true);
                    break;
                }

                case btn_add_to_calendar: {
                    launchAddToCalendar(viewLayoutList);
                    break;
                }

                case btn_bookmark: {
                    handleBookmarkButton(true, guid);
                    break;
                }

                // Keyword refinement and search are cleared before the listener is told, so only
                // the bookmark filter applies. The options menu is then invalidated so it is
                // rebuilt for the filtered state.
                case btn_bookmark_filter: {
                    mSmartActivity.setUsesBookmarkFilter(true);
                    mSmartActivity.setCurModuleRefineKeywords(null, false);
                    mSmartActivity.setCurModuleSearchKeywords(null);
                    sMenuItemListener.onButtonClick(buttonType, component.getView());
                    mSmartActivity.invalidateOptionsMenu();
                }
                break;

                case btn_cancel: {
                    mSmartActivity.smartPopBackStackImmediate(false);
                    break;
                }

                // Toggles the manual alert for this item. If an alert is active it is deleted,
                // otherwise one is added. The component's toggle is set from the flipped local
                // flag rather than re-read from the manager; for example, activeAlert true leads
                // to deleteManualAlert and setToggled(false).
                case btn_customalert: {
                    CustomAlertManager mgr = CustomAlertManager.getInstance(mSmartActivity);
                    boolean activeAlert = mgr.isActiveAlert(mMboId, guid);
                    DebugLog.d("onOptionsItemSelected: activeAlert=" + activeAlert);
                    if (activeAlert) {
                        DebugLog.d("onOptionsItemSelected: deleteAlert");
                        CustomAlertNotifyService.deleteManualAlert(mSmartActivity, mMboId, guid, isDCM);
                    } else {
                        DebugLog.d("onOptionsItemSelected: enableAlert");
                        CustomAlertNotifyService.addManualAlert(mSmartActivity, mMboId, guid, isDCM);
                    }
                    activeAlert = !activeAlert;
                    mComponent.setToggled(activeAlert);
                    break;
                }

                // With a listener the button is forwarded. Without one, handleDelete(0) runs, and
                // in this class it returns true and does nothing else unless a subclass overrides
                // it. Refresh, reset and save follow the same pattern.
                case btn_delete: {
                    if (sMenuItemListener != null) {
                        sMenuItemListener.onButtonClick(buttonType, component.getView());
                    } else {
                        handleDelete(0);
                    }
                    break;
                }

                case btn_directions: {
                    launchDirections(guid, isDCM);
                    break;
                }

                // Passes the item guid, so the input screen opens for an existing item, whereas
                // btn_add passes null.
                case btn_edit: {
                    launchInputScreen(guid, component);
                    break;
                }

                case btn_fastfill_netverify: {
                    launchJumioFastFill();
                    break;
                }

                case btn_instr_open: {
                    mSmartActivity.launchInstructionalFragment(InstructionalView.newInstance(mMboId), true, true);
                    break;
                }

                case btn_map: {
                    ModuleUtilities.launchMapFragment(mSmartActivity, mMboId, mClassificationId);
                    break;
                }

                // The component's toggle is flipped before the listener is notified, so the
                // listener sees the new state on the view.
                case btn_mark: {
                    if (mComponent != null) {
                        mComponent.setToggled(!mComponent.isToggled());
                    }
                    sMenuItemListener.onButtonClick(buttonType, component.getView());
                    break;
                }

                case btn_more: {
                    SmartNavigationView snv = new SmartNavigationView(mSmartActivity);
                    snv.toggleVisibility();
                    break;
                }

                // The component's data is treated as the address to open in the browser.
                case btn_multidevice: {
                    IntentUtils.openBrowser(mSmartActivity, viewContent);
                    break;
                }

                case btn_refine: {
                    new RefineAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
                    break;
                }

                // Matches handleRefresh: keywords and the bookmark filter are cleared before the
                // listener is notified, so the refreshed content is unfiltered.
                case btn_refresh: {
                    if (sMenuItemListener != null) {
                        mSmartActivity.setCurModuleRefineKeywords(null, false);
                        mSmartActivity.setCurModuleSearchKeywords(null);
                        mSmartActivity.setUsesBookmarkFilter(false);
                        sMenuItemListener.onButtonClick(buttonType, component.getView());
                    } else {
                        handleRefresh(0);
                    }
                    break;
                }

                case btn_reset: {
                    if (sMenuItemListener != null) {
                        sMenuItemListener.onButtonClick(buttonType, component.getView());
                    } else {
                        handleReset(0);
                    }
                    break;
                }

                case btn_save: {
                    if (sMenuItemListener != null) {
                        sMenuItemListener.onButtonClick(buttonType, component.getView());
                    } else {
                        handleSave(0);
                    }
                    break;
                }

                case btn_search: {
                    new SearchAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
                    break;
                }

                // The folder setting chooses the view name. foldersView is used when
                // mUseFoldersAsNav is set, otherwise itemSelectView, with a null guid in both
                // cases.
                case btn_select: {
                    FlexModule dcmModule;
                    if (mDCMConfigData.generalData.mUseFoldersAsNav) {
                        dcmModule = FlexModule.newInstance("foldersView", null, mMboId, mClassificationId);
                    } else {
                        dcmModule = FlexModule.newInstance("itemSelectView", null, mMboId, mClassificationId);
                    }
                    mSmartActivity.launchModuleContainer(dcmModule, true);
                    break;
                }

                case btn_share: {
                    launchSharingAction(viewLayoutList);
                    break;
                }

                // Image and text buttons share one action: loading the module named by the
                // component's targetId metadata.
                case ButtonImage:
                case ButtonText: {
                    launchAppBlock();
                    break;
                }

                case btn_udfsubmit: {
                    sMenuItemListener.onButtonClick(buttonType, component.getView());
                    break;
                }

                // Does nothing when the activity has no flyout menu.
                case ToolFlyout: {
                    if (mSmartActivity.getFlyoutMenu() != null) {
                        mSmartActivity.getFlyoutMenu().openDrawer();
                    }
                    break;
                }

                case url_audio: {
                    ModuleUtilities.launchAudioPlayer(mSmartActivity, viewContent);
                    break;
                }

                case url_video: {
                    ModuleUtilities.launchVideoPlayer(mSmartActivity, viewContent);
                    break;
                }

                case url_web: {
                    ModuleUtilities.launchWebview(mSmartActivity, viewContent, mComponent);
                    break;
                }

                default: {
                    DebugLog.d("processClick (Default Case): dataType=" + dataType + ", content=" + viewContent);
                    break;
                }
            }
        }
    }

    public boolean processMenuItemClick(MenuItem item, String guid) {
        // Supplies no component, so add and edit reach launchInputScreen with a null
        // viewInterface.
        return processMenuAction(item.getItemId(), item.getTitle().toString(), guid, null);
    }

    public boolean processMenuButtonClick(ViewInterface component, String guid) {
        boolean menuButtonClick = false;

        if (component != null) {
            // The menu_item_id metadata must be a decimal integer string, otherwise
            // Integer.valueOf throws. The title is used only for logging.
            int menuId = Integer.valueOf(component.getMetaData("menu_item_id"));
            String menuTitle = component.getMetaData("menu_item_title");
            menuButtonClick = processMenuAction(menuId, menuTitle, guid, component);
        }

        return menuButtonClick;
    }

    /**
     * Returns true for cancel, returns the handler's result for delete, refresh, reset and save,
     * and returns false for every other id, including unmatched ones.
     */
    private boolean processMenuAction(int menuItemId, String menuItemTitle, String guid, ViewInterface viewInterface) {
        boolean result = false;

        DebugLog.d("menuItemTitle=" + menuItemTitle, "guid=" + guid);

        ConfigJsonModuleData moduleConfigData = AppConfigDataPrefs.getInstance(mSmartActivity).getModuleDataFromSharedPrefs();

        // A visible navigation view is passed to setVisibilityNavigationView before any menu
        // action runs.
        if (ModuleUtilities.navigationViewVisible(mSmartActivity)) {
            ModuleUtilities.setVisibilityNavigationView(mSmartActivity);
        }

        switch (menuItemId) {
            case R.id.options_menu_item_add:
                launchInputScreen(null, viewInterface);
                break;

            case R.id.options_menu_item_add_camera_ar:
                FlexModuleAR flexModuleAR = FlexModuleAR.newInstance("overlayView", mMboId);
                mSmartActivity.launchModuleContainer(flexModuleAR, true);
                break;

            case R.id.options_menu_item_add_to_calendar: {
                // The menu path has no layout list of its own, so it takes the activity's current
                // view layout.
                List<View> viewLayoutList = ModuleUtilities.getCurrentViewLayout(mSmartActivity);
                launchAddToCalendar(viewLayoutList);
                break;
            }

            // The id names the alert's current state, so choosing toggle_off adds an alert and
            // choosing toggle_on deletes it. Menu items always pass true for isDCM.
            case R.id.options_menu_item_alert_item_toggle_off: {
                CustomAlertNotifyService.addManualAlert(mSmartActivity, mMboId, guid, true);
                break;
            }

            case R.id.options_menu_item_alert_item_toggle_on: {
                CustomAlertNotifyService.deleteManualAlert(mSmartActivity, mMboId, guid, true);
                break;
            }

            // Passes false so no component toggle is touched. The options menu is invalidated
            // instead, so the bookmark item is rebuilt.
            case R.id.options_menu_item_bookmark:
                handleBookmarkButton(false, guid);
                mSmartActivity.invalidateOptionsMenu();
                break;

            case R.id.options_menu_item_bookmark_filter:
                mSmartActivity.setUsesBookmarkFilter(true);
                mSmartActivity.setCurModuleRefineKeywords(null, false);
                mSmartActivity.setCurModuleSearchKeywords(null);
                sMenuItemListener.onMenuItemClick(menuItemId);
                mSmartActivity.invalidateOptionsMenu();
                break;

            // No action; the result stays false.
            case R.id.options_menu_item_camera:
                break;

            // Unlike the btn_cancel button, which passes false, this passes true and reports the
            // item as handled.
            case R.id.options_menu_item_cancel:
                mSmartActivity.smartPopBackStackImmediate(true);
                result = true;
                break;

            case R.id.options_menu_item_delete:
                result = handleDelete(menuItemId);
                break;

            case R.id.options_menu_item_directions: {
                launchDirections(guid, true);
                break;
            }

            case R.id.options_menu_item_edit:
                launchInputScreen(guid, viewInterface);
                break;

            case R.id.options_menu_item_instr_open:
                mSmartActivity.launchInstructionalFragment(InstructionalView.newInstance(mMboId), true, true);
                break;

            case R.id.options_menu_item_jumio_fastfill:
                launchJumioFastFill();
                break;

            case R.id.options_menu_item_list_refine:
                new RefineAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
                break;

            case R.id.options_menu_item_list_refresh:
                result = handleRefresh(menuItemId);
                break;

            case R.id.options_menu_item_list_reset:
                result = handleReset(menuItemId);
                break;

            case R.id.options_menu_item_list_search:
                new SearchAlert(mSmartActivity, this, moduleConfigData).showAlert(true);
                break;

            case R.id.options_menu_item_map: {
                ModuleUtilities.launchMapFragment(mSmartActivity, mMboId, mClassificationId);
                break;
            }

            case R.id.options_menu_item_mark: {
                sMenuItemListener.onMenuItemClick(menuItemId);
                mSmartActivity.invalidateOptionsMenu();
                break;
            }

            // Clears the flag, then reports the bookmark_filter id rather than its own. The
            // listener therefore gets the same id for applying and removing the filter, and the
            // flag set just before is what differs.
            case R.id.options_menu_item_remove_bookmark_filter: {
                mSmartActivity.setUsesBookmarkFilter(false);
                sMenuItemListener.onMenuItemClick(R.id.options_menu_item_bookmark_filter);
                mSmartActivity.invalidateOptionsMenu();
            }
            break;

            case R.id.options_menu_item_save:
                result = handleSave(menuItemId);
                break;

            case R.id.options_menu_item_select:
                FlexModule dcmModule;
                // Same choice as the btn_select button: foldersView when folders are used for
                // navigation, otherwise itemSelectView.
                if (mDCMConfigData.generalData.mUseFoldersAsNav) {
                    dcmModule = FlexModule.newInstance("foldersView", null, mMboId, mClassificationId);
                } else {
                    dcmModule = FlexModule.newInstance("itemSelectView", null, mMboId, mClassificationId);
                }
                mSmartActivity.launchModuleContainer(dcmModule, true);
                break;

            // Sharing is skipped when the activity returns no current layout. The button path
            // passes its list through unchecked.
            case R.id.options_menu_item_share: {
                List<View> viewLayoutList = ModuleUtilities.getCurrentViewLayout(mSmartActivity);
                if (viewLayoutList != null) {
                    launchSharingAction(viewLayoutList);
                }
                break;
            }

            default:
                DebugLog.d("processMenuButtonClick: " + menuItemTitle + " is not a valid menu item");
                break;
        }
        return result;
    }

    protected void launchSharingAction(List<View> viewLayoutList) {
        ModuleUtilities.launchAndroidSharing(mSmartActivity, mMboId, mDCMConfigData, viewLayoutList);
    }

    protected void launchAddToCalendar(List<View> viewLayoutList) {
        // Fields listed as sharable in the module config are read from the given views into a
        // bundle, which becomes the calendar module's arguments.
        Bundle args = ModuleUtilities.retrieveShareableFieldsData(mSmartActivity, mMboId, mDCMConfigData.sharableFields, viewLayoutList);
        AddToCalendarModule addToCalendarModule = new AddToCalendarModule();
        addToCalendarModule.setArguments(args);
        mSmartActivity.launchModuleContainer(addToCalendarModule, true);
    }

    /**
     * handleButtonState is true for component buttons and false for the menu path, which rebuilds
     * the menu instead of toggling a view.
     */
    private void handleBookmarkButton(boolean handleButtonState, String guid) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "handleBookmarkButton()", handleButtonState, guid, "---");
        }

        SmartBookmarks smartBookmark = new SmartBookmarks(mSmartActivity);
        // The press is applied first, so the isBookmarked call below reads the state after the
        // press.
        smartBookmark.onBookmarkPressed(mMboId, guid);

        // reflect the new bookmark state on the pressed component
        if (handleButtonState && mComponent != null) {
            boolean bookmarkState = smartBookmark.isBookmarked(mMboId, guid);
            mComponent.setToggled(bookmarkState);
        }
    }

    /**
     * The loaded module is not launched here. The loader reports to this handler, and
     * onModuleLoaderComplete launches the container it produces.
     */
    private void launchAppBlock() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "launchAppBlock()", mComponent, "---");
        }

        if (mComponent != null) {
            String id = mComponent.getMetaData("targetId");

            // An empty or missing targetId means no loader is created.
            if (!TextUtils.isEmpty(id)) {
                ModuleLoader mModuleLoader = new ModuleLoader(mSmartActivity);
                mModuleLoader.setStateChangeListener(this);
                mModuleLoader.start(id, false);
            }
        }
    }

    /**
     * The item's coordinates become the arguments of a map module. It is launched with false,
     * while most other launches here pass true.
     */
    private void launchDirections(String guid, boolean isDCM) {

        DebugLog.d("launchDirections: guid=" + guid);

        Bundle args = ModuleUtilities.retrieveLatitudeLongitudeData(mSmartActivity, mMboId, guid, isDCM);
        ActionMapModule actionMapModule = new ActionMapModule();
        actionMapModule.setArguments(args);
        mSmartActivity.launchModuleContainer(actionMapModule, false);
    }

    // --------------------------------------------------------
    // SearchRefineDialogListener implementation

    @Override
    public void handleOKClick() {
        // Used by both the search and refine dialogs, since each is built with this handler as its
        // listener. Both report the list_search id.
        sMenuItemListener.onMenuItemClick(R.id.options_menu_item_list_search);
    }

    // --------------------------------------------------------
    // OnModuleLoaderStateChange implementation

    @Override
    public void onModuleLoaderStart() {
    }

    /**
     * Not used; only onModuleLoaderComplete reacts to the loader.
     */
    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
    }

    @Override
    public void onModuleContentTableReady() {
    }

    /**
     * Final step of launchAppBlock. The loader's container gets the UDF flag added to its
     * arguments and is then launched.
     */
    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        DebugLog.method(7, moduleContainer);

        // A container built without arguments gets a new bundle, so the flag can always be stored.
        Bundle args = moduleContainer.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(KEY_LAUNCHED_FROM_UDF, mSmartActivity.getIsUDF());
        moduleContainer.setArguments(args);

        mSmartActivity.launchModuleContainer(moduleContainer, true);
    }

    @Override
    public void onModuleLoaderError(String error) {
    }

    //------------------------------------------------------------------
    // NOTE: To be implemented by derived classes

    protected void launchJumioFastFill() {
    }

    //----------------------------------------------------------
    // Methods that can be overridden in derived classes

    protected void launchInputScreen(String guid, ViewInterface viewInterface) {
        // One input view serves both add (null guid) and edit (item guid). The viewInterface
        // argument is ignored here and is available to subclasses.
        FlexModule dcmModule = FlexModule.newInstance("inputView", guid, mMboId, mClassificationId);
        mSmartActivity.launchModuleContainer(dcmModule, true);
    }

    protected boolean handleDelete(int menuItemId) {
        // With a listener, the result is whatever it returns for the id. Without one, the result
        // is true with no action. Save and reset follow the same rule.
        return sMenuItemListener != null ? sMenuItemListener.onMenuItemClick(menuItemId) : true;
    }

    protected boolean handleSave(int menuItemId) {
        return sMenuItemListener != null ? sMenuItemListener.onMenuItemClick(menuItemId) : true;
    }

    protected boolean handleReset(int menuItemId) {
        return sMenuItemListener != null ? sMenuItemListener.onMenuItemClick(menuItemId) : true;
    }

    /**
     * Like the other handlers, it returns true with no action when no listener is registered.
     */
    protected boolean handleRefresh(int menuItemId) {
        boolean result = true;

        if (sMenuItemListener != null) {
            // The search, refinement and bookmark filters are cleared before the listener runs, so
            // the refresh is not narrowed by earlier filters.
            mSmartActivity.setCurModuleRefineKeywords(null, false);
            mSmartActivity.setCurModuleSearchKeywords(null);
            mSmartActivity.setUsesBookmarkFilter(false);
            result = sMenuItemListener.onMenuItemClick(menuItemId);
        }
        return result;
    }
}
