/*
 * Abstract base for module screens: it reads launch and deep-link arguments, sets up the action
 * bar, flyout drawer and options menu, and records screen analytics. The lifecycle drives the
 * flow. onAttach builds the options-menu and bookmark helpers, and onCreate parses arguments and
 * caches the module's config into shared preferences. onCreateView reapplies the action-bar setup,
 * and onResume tracks analytics, launches any pending deep-link item, and may start Gimbal and the
 * instructional screen. Much state lives on the shared mSmartActivity and on static flags in other
 * classes, so calls here affect what other modules see.
 */
package com.lormeno.mobileapp.modules;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.ModuleConfigJsonData;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.SmartClassesMenu;
import com.lormeno.mobileapp.components.SmartFlyoutMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.instructions.InstructionalModule;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.preferences.SettingsPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.views.instructional.InstructionalView;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;

import java.util.ArrayList;

public abstract class SmartModuleBase extends SmartFragmentBase {

    public static final String KEY_SHOWN_FRAGMENT_TYPE = "key_shown_fragment_type";

    /**
     * Taken from the arguments in onCreate, handed to the activity at once, then removed from the
     * arguments.
     */
    protected Uri mDeepLinkUri;
    /**
     * Item guid to open on the next resume; onResume clears it after launching, so it fires once.
     */
    protected String mModuleDeepLinkGuid;
    protected boolean mIsFlexModule;
    protected DCMHeaderFooter mHeaderFooter;
    protected String mShownFragmentType;
    /**
     * Read from the launch arguments; when true, showActionBar also hides the action bar tabs.
     */
    private boolean mFromUDF;
    protected LocationManager mLocationManager;
    /**
     * Computed in onCreate and reused in onCreateView, so both action-bar setups agree on whether
     * the app icon shows.
     */
    protected boolean mEnableAppIcon;
    /**
     * When true, onResume does not start Gimbal, even on the default landing module.
     */
    protected boolean mIsLaunchingActivity;
    protected SmartOptionsMenu mSmartOptionsMenu;
    protected SmartBookmarks mSmartBookmarks;

    public void setShownFragmentType(String shownFragmentType) {
        mShownFragmentType = shownFragmentType;
    }

    /**
     * Uses the selected mboId with the pending guid and asks for the new container to go on the
     * back stack.
     */
    private void launchDeepLinkGuid() {
        DebugLog.d("mSelectedMboId=" + mSelectedMboId, "mModuleDeepLinkGuid=" + mModuleDeepLinkGuid);
        relaunchModuleContainer(mSelectedMboId, mModuleDeepLinkGuid, true);
    }

    /**
     * Creation is delegated to constructModuleContainer; a null result, which is the base default,
     * only logs, so the deep link is dropped unless a subclass overrides the factory.
     */
    protected void relaunchModuleContainer(String mboId, String itemGuid, boolean addBackStack) {
        FragmentBase frag = constructModuleContainer(mboId, itemGuid);
        if (frag != null) {
            mSmartActivity.launchModuleContainer(frag, addBackStack);
        } else {
            DebugLog.d("Construct module failed.");
        }
    }

    /**
     * Factory hook for deep-linked item containers; the null returned here is treated as failure
     * by relaunchModuleContainer.
     */
    protected FragmentBase constructModuleContainer(String mboId, String itemGuid) {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both helpers are bound to mSmartActivity and are used later by the menu callbacks.
        mSmartOptionsMenu = new SmartOptionsMenu(mSmartActivity);
        mSmartBookmarks = new SmartBookmarks(mSmartActivity);
        mLocationManager = LocationManager.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be absent; then the deep-link fields keep their defaults and nothing is
        // launched.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromUDF = bundle.getBoolean("laucnhed_from_udf");
            mModuleDeepLinkGuid = bundle.getString("key_deeplink_guid");
            mDeepLinkUri = (Uri) bundle.getParcelable("key_deeplink_uri");
            if (mDeepLinkUri != null) {
                mSmartActivity.launchGimbalDeepLinkUrl(mDeepLinkUri);
                // Fragment arguments survive recreation, so without this removal a restored
                // fragment would launch the same deep link again.
                bundle.remove("key_deeplink_uri");
            }
        }
        DebugLog.d("mModuleDeepLinkGuid=" + mModuleDeepLinkGuid);

        // Copies the module's config row into shared preferences when an mboId is selected; a
        // missing table or row is skipped.
        if (mSelectedMboId != null) {
            ConfigJsonModulesTable table = ConfigJsonModulesTable.getInstance(mSmartActivity);
            if (table != null) {
                ModuleConfigJsonData moduleConfigData = table.queryConfigXmlModuleDataByMboId(mSelectedMboId);
                if (moduleConfigData != null) {
                    moduleConfigData.saveConfigDataToSharedPrefs(mSmartActivity);
                }
            }
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.d("mSmartActionBar", mSmartActionBar);
            DebugLog.d("mGeneralConfigJsonData", mGeneralConfigJsonData);
            DebugLog.d("mModuleConfigXmlData", mModuleConfigData);
            DebugLog.d("mModuleConfigJO", mModuleConfigJO);
        }
        // hide the app icon in the action bar on the home screen module when the app has no flyout
        mEnableAppIcon = true;
        if (SmartApplication.sAppCredentials != null) {
            String hsModuleId = SmartApplication.sAppCredentials.getHomeScreenModuleId();
            // mModuleConfigData must be non-null here, since its id is dereferenced. Example: a
            // module whose id equals hsModuleId, with hasFlyout false, gives mEnableAppIcon false;
            // any other id leaves it true.
            if (mModuleConfigData.id.equals(hsModuleId) && !SmartApplication.sAppCredentials.hasFlyout()) {
                mEnableAppIcon = false;
            }
        }
        mSmartActionBar.setupActionBar(mGeneralConfigJsonData, mModuleConfigData, mModuleConfigJO, mEnableAppIcon);
        DebugLog.d("id=" + mModuleConfigData.id, "mEnableAppIcon=" + mEnableAppIcon);

        setHasOptionsMenu(true);

        // Clears any DCM header/footer and classes-menu layout on the activity; onDestroyView
        // repeats this so neither outlives the view.
        DCMHeaderFooter.clearLayout(mSmartActivity);
        SmartClassesMenu.clearLayout(mSmartActivity);

        // These flags live on the activity that all modules share, so each base module resets them
        // to false on create.
        mSmartActivity.setIsUserAuthModule(false);
        mSmartActivity.setIsUDF(false);

        // The flyout may be absent; when present, its drawer is re-enabled for this module.
        if (mSmartActivity.getFlyoutMenu() != null) {
            mSmartActivity.getFlyoutMenu().enableDrawer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.d("onCreateView: ");

        // The setup is repeated because a fragment's view can be rebuilt, for example when it
        // returns from the back stack, without onCreate running again.
        mSmartActivity.showClassesMenuBar(false);
        mSmartActionBar.setupActionBar(mGeneralConfigJsonData, mModuleConfigData, mModuleConfigJO, mEnableAppIcon);
        showActionBar();

        if (mSmartActivity.getFlyoutMenu() != null) {
            // Keeps the flyout's selected module in step with the module on screen.
            mSmartActivity.getFlyoutMenu().setSelectedFlyoutModuleId(mModuleConfigData.id);
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.d("mSmartActionBar", mSmartActionBar);
            DebugLog.d("mGeneralConfigJsonData", mGeneralConfigJsonData);
            DebugLog.d("mModuleConfigXmlData", mModuleConfigData);
            DebugLog.d("mModuleConfigJO", mModuleConfigJO);
        }

        // The base returns no view; a subclass that shows content must return its own.
        return null;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Orientation is reapplied on every start, so it is set again each time the module becomes
        // visible.
        setRotateScreenSupport();
    }

    @Override
    public void onResume() {
        DebugLog.d("mModuleDeepLinkGuid=" + mModuleDeepLinkGuid);
        super.onResume();

        // Analytics fire only while the shared flag is set. Clearing it afterwards means later
        // resumes are not tracked until something sets it again. A null tracker string skips
        // tracking but still clears the flag.
        if (ActivityBase.shouldLogAnalyticsEvent()) {
            String analyticsString = analyticsTracker();
            if (analyticsString != null) {
                mSmartActivity.trackModule(analyticsString);
            }
            ActivityBase.setLogAnalyticsEvent(false);
        }

        setBackground();
        configureModuleContainerSize();

        // A pending guid that passes isValidString is launched once and cleared, so returning to
        // this module does not relaunch it.
        if (AppUtility.isValidString(mModuleDeepLinkGuid)) {
            launchDeepLinkGuid();
            mModuleDeepLinkGuid = null;
        }

        if (mConfigJsonData != null && mConfigJsonData.views != null && mConfigJsonData.views.instructionalViewData != null) {
            // The tag lookup keeps a second instructional fragment from being stacked when the
            // module resumes again.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("InstructionalFragment");

            if (fragment == null) {
                mSmartActivity.launchInstructionalFragment(InstructionalView.newInstance(mSelectedMboId), mSelectedMboId, false);
            }
        }

        // start gimbal monitoring only on the default landing module, with no deep link or activity launch pending
        String defaultModuleId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
        DebugLog.d("defaultModuleId=" + defaultModuleId);
        // All four conditions must hold. For example, on the landing module with
        // mIsLaunchingActivity true, Gimbal is not started.
        if (defaultModuleId != null && defaultModuleId.equals(mModuleConfigData.id)
                && mModuleDeepLinkGuid == null && !mIsLaunchingActivity
                && SmartApplication.sAppCredentials.isGimbalEnabledInApp()) {
            mSmartActivity.startGimbal();
        }

        // the default landing module shows the instructional module
        if (defaultModuleId != null && defaultModuleId.equals(mModuleConfigData.id)
                && getActivity().getSupportFragmentManager().findFragmentByTag("InstructionalFragment") == null)
            mSmartActivity.launchInstructionalFragment(InstructionalModule.newInstance(mSmartActivity), null, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing before super.onDestroyView mirrors onCreate, so these activity-level layouts go
        // away with this module's view.
        DCMHeaderFooter.clearLayout(mSmartActivity);
        SmartClassesMenu.clearLayout(mSmartActivity);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "onCreateOptionsMenu", menu, inflater, "---");
        }

        // The activity keeps a reference to the menu before any module items are added.
        mSmartActivity.setOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);

        // An open drawer suppresses all module items, and also skips the bookmark lookup below.
        boolean addItemsToActionBar = true;
        SmartFlyoutMenu flyoutMenu = mSmartActivity.getFlyoutMenu();
        if (flyoutMenu != null) {
            if (flyoutMenu.isDrawerOpen()) {
                addItemsToActionBar = false;
            }
        }
        // shouldHideActionButtons is read statically from the module activity, so one switch hides
        // action items for every module.
        if (addItemsToActionBar && !SmartModuleActivity.shouldHideActionButtons) {
            if (mSmartActionBar.useActionBar()) {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("Use ActionBar");
                }
                mSmartOptionsMenu.addItemsToMenu(menu, 1);
            } else {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("Don't use ActionBar");
                }
                mSmartOptionsMenu.addItemsToMenu(menu, 0);
            }

            // Looks up rows whose dataType column is "Bookmarks" and publishes the result as a
            // static flag on the list module base; a null or empty result gives false.
            String[] selectionArgs = {"Bookmarks"};
            ArrayList<ContentValues> bookmarkContentValues = ConfigJsonModulesTable.getInstance
                    (mSmartActivity).getContentValuesByColumn("dataType",
                            selectionArgs, null);
            SmartListModuleBase.sBookMarksFound = bookmarkContentValues != null && bookmarkContentValues.size() > 0 ? true : false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "onPrepareOptionsMenu()", menu, "---");
        }
        super.onPrepareOptionsMenu(menu);

        // The bookmark item is toggled only when bookmarks are allowed, an item guid is selected
        // and the detail view does not handle bookmarks; otherwise it is hidden. Example: an item
        // already bookmarked gets the delete title and delete icon.
        if (mSmartOptionsMenu.isAllowBookmarkItem() && AppUtility.isValidString(mSelectedItemGuid)
                && !mSmartActivity.isBookmarksOnDetailView()) {
            boolean bookmarked = mSmartBookmarks.isBookmarked(mModuleConfigData.mboId, mSelectedItemGuid);
            int menuItemTitle;
            if (bookmarked) {
                menuItemTitle = R.string.options_menu_item_DeleteBookmark;
            } else {
                menuItemTitle = R.string.options_menu_item_AddBookmark;
            }
            int menuItemIconId = bookmarked ? R.drawable.ic_bookmark_delete : R.drawable.ic_bookmark_add;
            MenuItem bookmrkItem = menu.findItem(R.id.options_menu_item_bookmark);
            // findItem returns null when the item was never added, for instance when the drawer
            // was open during onCreateOptionsMenu.
            if (bookmrkItem != null) {
                bookmrkItem.setTitle(menuItemTitle);
                bookmrkItem.setIcon(menuItemIconId);
            }
        } else {
            mSmartOptionsMenu.showBookmarkMenuItem(menu, false);
        }

        if (mSmartActivity.isShareableOnDetailView()) {
            mSmartOptionsMenu.showSharableMenuItem(menu, true);
        } else {
            mSmartOptionsMenu.showSharableMenuItem(menu, false);
        }

        // The alerts item is hidden only when the detail view handles alerts and an item guid is
        // selected; it is shown in every other case.
        if (mSmartActivity.isAlertsOnDetailView() && AppUtility.isValidString(mSelectedItemGuid)) {
            mSmartOptionsMenu.showAlertsMenuItem(menu, false);
        } else {
            mSmartOptionsMenu.showAlertsMenuItem(menu, true);
        }
    }

    protected abstract View createContainerView(View v);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "onOptionsItemSelected()", item, "---");
        }

        // rc stays true for every case handled here, including a blocked home press that does
        // nothing, so the event counts as consumed.
        boolean rc = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                SmartFlyoutMenu flyoutMenu = mSmartActivity.getFlyoutMenu();
                // With a flyout, home only toggles the drawer, and only while the drawer is
                // active; an inactive drawer makes home do nothing.
                if (flyoutMenu != null) {
                    if (flyoutMenu.isDrawerActive()) {
                        if (flyoutMenu.isDrawerOpen()) {
                            flyoutMenu.closeDrawer();
                        } else {
                            flyoutMenu.openDrawer();
                        }
                    }
                }
                // back navigation is blocked unless the gimbal terms are showing
                else if (mBlockBack && !GimbalOptInView.isShowingGimbalTerms()) {
                    break;
                } else {
                    // A down/up pair is sent so the activity sees a complete back key press; back
                    // is then blocked again.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    mSmartActivity.dispatchKeyEvent(keyEvent);
                    keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                    mSmartActivity.dispatchKeyEvent(keyEvent);
                    setBlockBack(true);
                }
                break;

            case R.id.options_menu_item_alert_prefs:
                CustomAlertPrefs.openPrefsDialog(mSmartActivity, mModuleConfigData.mboId, mModuleConfigJO, mIsFlexModule);
                break;

            case R.id.options_menu_item_global_settings:
                mSmartActivity.launchModuleContainer(new SettingsModule(), true);
                break;

            case R.id.options_menu_item_share:
                ModuleUtilities.launchAndroidSharing(mSmartActivity, mSelectedMboId, mConfigJsonData,
                        ModuleUtilities.getCurrentViewLayout(mSmartActivity));
                break;

            case R.id.options_menu_item_bookmark:
                mSmartBookmarks.onBookmarkPressed(mModuleConfigData.mboId, mSelectedItemGuid);
                // Invalidating the menu reruns onPrepareOptionsMenu, so the bookmark title and
                // icon match the new state.
                mSmartActivity.invalidateOptionsMenu();
                break;

            default:
                // Unknown item ids go to the superclass, and its result is returned.
                rc = super.onOptionsItemSelected(item);
                break;
        }
        return rc;
    }

    protected boolean setRotateScreenSupport() {
        // The preference is written before it is read back. A true result leaves orientation to
        // the system, and false locks the screen to portrait.
        SettingsPrefs.setAutoRotateScreen(mSmartActivity, false, false);
        boolean rotateScreen = SettingsPrefs.getAutoRotateScreen(mSmartActivity);
        DebugLog.d("setRotateScreenSupport:", "rotateScreen=" + rotateScreen);

        if (rotateScreen) {
            mSmartActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            mSmartActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        return rotateScreen;
    }

    @Override
    protected void showActionBar() {
        mSmartActionBar.requestShow();
        if (mFromUDF) {
            mSmartActionBar.requestHideTabs();
        }
    }

    /**
     * The analytics string is created out of the module's displayName from json data. If the
     * displayName string is empty, one of the instanceof checks is done to construct that
     * tracking string.
     *
     * @return the tracking string for screen tracking
     */
    protected String analyticsTracker() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "analyticsTracker()", this);
        }

        // Example: an empty displayName on a HomeScreenModule gives "Home", while a non-empty
        // displayName is returned unchanged for any module.
        String trackerString = mModuleConfigData.displayName;
        if (TextUtils.isEmpty(trackerString) && (this instanceof HomeScreenModule)) {
            trackerString = "Home";
        }

        if (TextUtils.isEmpty(trackerString) && (this instanceof RegistrationModule)) {
            trackerString = "Registration";
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "analyticsTracker()->", trackerString);
        }

        return trackerString;
    }

    protected String analyticsFormatter(String appBlockTitle, String view) {
        // Example: ("Events", "Calendar") gives "Events/Calendar", and a null view returns
        // "Events" as is.
        return (view != null ? String.format("%s/%s", appBlockTitle, view) : appBlockTitle);
    }
}
