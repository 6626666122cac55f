package com.lormeno.mobileapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.components.SmartFlyoutMenu;
import com.lormeno.mobileapp.components.cellforce.CellforceManager;
import com.lormeno.mobileapp.components.gimbal.GimbalCommunicationAlert;
import com.lormeno.mobileapp.components.gimbal.GimbalEventUIHandler;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.components.gimbal.GimbalPrefs;
import com.lormeno.mobileapp.components.jumio.JumioManager;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.customnative.CustomNativeModule;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;
import com.lormeno.mobileapp.modules.settings.GimbalSettingsModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModule;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.modules.webapplet.WebAppletFragment;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.UriUtils;
import com.lormeno.mobileapp.utilities.analytics.AnalyticsAgent;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.lormeno.mobileapp.utilities.imagemanager.ImageRetriever;
import com.lormeno.mobileapp.utilities.imagemanager.OnImageRetrieve;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;

import java.io.File;
import java.io.IOException;

/**
 * SmartModuleActivity serves as the activity for all basic portrait format modules.
 */
public class SmartModuleActivity extends ActivityBase implements SmartFlyoutMenu.OnFlyoutMenuListener,
        GimbalCommunicationAlert.GimbalPushActions, OnModuleLoaderStateChange {

    /**
     * Same key for putFragment in onSaveInstanceState and getFragment in onCreate.
     */
    public static final String CURRENT_MODULE_FRAGMENT_KEY = "current_module_fragment_key";
    private static final boolean SHOW_INDETERMINATE_PROGRESS = false;
    private ImageRetriever mSmartImageRetvr;
    protected String mCurrentModuleId = null;
    private String mGimbalDeepLinkGuid; // launch gimbal deep link by ID
    protected boolean mIsUserAuthModule; // true only in the UserAuthenticationModule
    protected boolean mIsUDF = false;
    protected boolean mIsWebApplet;

    /**
     * Back behavior values are compared as strings, not numbers.
     */
    private static final String BACK_CASE_NEGATIVE = "-1";
    private static final String BACK_CASE_ZERO = "0";

    protected Menu mOptionsMenu; // track the 'current' ActionBar menu to
                                    // toggle items
    private boolean needsContentUpdate = true; // determine whether module
                                               // Fragment needs to
                                               // refreshed.

    protected boolean mBookmarksOnDetailView;
    protected boolean mAlertsOnDetailView;
    protected boolean mShareableOnDetailView;

    private boolean mUsesBookmarkFilter;

    private static boolean sUsingAnalytics;

    // check the activity's state to prevent from starting the background process
    private static boolean sActivityInForegd = false;
    private static boolean sActivityAlive = false;

    private AlertBroadcastReceiver mAlertBroadcastReceiver;

    public static boolean isActivityInForegd() {
        return sActivityInForegd;
    }

    public static boolean isActivityAlive() {
        return sActivityAlive;
    }

    /**
     * Contains the current module fragment which is launched in the module container.
     */
    protected Fragment mCurrentModuleContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default implementation that uses app name R.string and default
        // app icon resource ID.
        String appName = getResources().getString(R.string.app_name);
        Uri appLinkUri = (getIntent() == null) ? null : getIntent().getData();
        // Have another chance to get deep link from intent extras -- when launched from APP notification.
        if (appLinkUri == null) {
            // Fallback for launches from an app notification, which carry the deep link as an
            // extra instead of as intent data.
            appLinkUri = (Uri) getIntent().getParcelableExtra("key_deeplink_uri");
        }
        onCreate(savedInstanceState, appName, R.raw.android_app_config, SmartApplication.getAppIconResId(),
                appLinkUri);
        // Set only after the full onCreate chain has run; cleared in onDestroy.
        sActivityAlive = true;
    }

    public void onCreate(Bundle savedInstanceState, String appName, int androidConfigResID, int appIconResId) {
        onCreate(savedInstanceState, appName, androidConfigResID, appIconResId, null);
    }

    /**
     * Begin SmartAPP execution
     * 
     * @param savedInstanceState
     * @param appName
     *            String name of the application.
     * @param androidConfigResID
     *            resID of android_app_config.json file in res/raw
     * @param appIconResId
     *            Resource ID of launch icon to display for app.
     * @param deeplinkUri
     *            deep link passed on to the splash screen module, may be null
     */
    public void onCreate(Bundle savedInstanceState, String appName, int androidConfigResID, int appIconResId,
            Uri deeplinkUri) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++",
                    "onCreate(Bundle savedInstanceState, String appName, int appIconResId)",
                    savedInstanceState, appName, appIconResId, "---");

        super.onCreate(savedInstanceState);
        // deviceAspectRatio must be computed before initSmartApplication below, which receives it
        // as an argument.
        setInitialAspectRatio();
        ImageManager.setupImageSizes(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestFeature must run before any content is set, so this stays ahead of the
        // setContentView calls below; moving it after them makes Android throw.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // leverage Android http request/response cache
        enableHttpCaching();

        mSmartApp.initSmartApplication(appName, appIconResId, deviceAspectRatio, androidConfigResID);
        SmartAppCredentials appCreds = SmartAppCredentials.getInstance(this);
        if (appCreds.hasFlyout()) {
            setContentView(R.layout.module_container_flyout_menu);
        } else {
            setContentView(R.layout.module_container_layout);
        }

        // Instantiate the GimbalManager if we have a Gimbal enabled app.

        if (appCreds.isGimbalEnabledInApp()) {
            mGimbalMgr = new GimbalManager(this, GimbalEventUIHandler.getInstance(this));
            mGimbalMgr.setGimbalCurrentActivity(this);
        }

        // Create the CellforceManager (device registration, target polling) if Cellforce is enabled.
        if (appCreds.isCellforceEnabledInApp()) {
            CellforceManager.getInstance(this);
        }

        // savedInstanceState here can be not null if this activity is restored after history stack was trimmed.
        // In this case we restore the current module fragment from the fragment manager.
        if (savedInstanceState != null) {
            // Restores the fragment stored under the same key in onSaveInstanceState, so the user
            // returns to the module they left instead of the splash screen.
            mCurrentModuleContainer = getSupportFragmentManager().getFragment(savedInstanceState,
                    CURRENT_MODULE_FRAGMENT_KEY);
        }

        if (mCurrentModuleContainer != null) {
            // A restored module is shown again without a new back-stack entry, so restoring does
            // not grow the stack.
            launchModuleContainer(mCurrentModuleContainer, false);
        } else {
            // Start off with blank activity and then load the first module which can be an auth module or the home module
            // Make sure to clear the back stack first for web applet modules.
            clearAllFragmentsOnBackStack();
            launchModuleContainer(SplashScreenModule.newInstance(deeplinkUri), false);
        }

        startAnalyticService();

    }

    @Override
    protected void onStart() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onStart()", "---");
        }
        if (DebugLog.isInTraceMode()) {
            DebugLog.startTracing(getString(R.string.app_name));
        }
        super.onStart();
        if (sUsingAnalytics) {
            AnalyticsAgent.startSession(this);
        }

        // Started on every onStart but stopped only in onDestroy, so the sync service keeps
        // running while the activity is stopped.
        DCMSyncRemoteSvrService.startSyncServerService(this, "dcm_sync_remote_server");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onAttachFragment(Fragment fragment)", fragment, "---");
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onResume() {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onResume()", "---");
        super.onResume();
        // Static flag, so it reflects the last instance to resume or pause rather than a
        // particular activity.
        sActivityInForegd = true;

        if (mGimbalMgr != null) {
            // back from another screen's manager (the private places): results come here again
            mGimbalMgr.setGimbalCurrentActivity(this);
        }

        // perform authentication if enabled in SDM
        if (AuthenticationManager.needsAuthentication(this, null, false)) {
            AuthenticationManager.launchAuthenticationModule(this, this);
        }
        // Register the Alert Broadcast receiver and attach as class iVar
        IntentFilter filter = new IntentFilter(AlertBroadcastReceiver.ALERT_BR0ADCAST);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        mAlertBroadcastReceiver = new AlertBroadcastReceiver();
        registerReceiver(mAlertBroadcastReceiver, filter);
        checkNetworkConnection();
    }

    @Override
    protected void onPause() {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onPause()", "---");
        sActivityInForegd = false;
        // Unregisters the instance created in the matching onResume.
        unregisterReceiver(mAlertBroadcastReceiver);
        if (mGimbalMgr != null) {
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Flushing on stop writes buffered cache entries to disk in case the process is killed
        // while in the background.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
           cache.flush();
        }
        if (sUsingAnalytics) {
            AnalyticsAgent.endSession(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onDestroy()", "---");
        }
        sActivityAlive = false;
        DCMSyncRemoteSvrService.stopSyncServerService();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onSaveInstanceState()", outState, mCurrentModuleContainer,
                    "---");
        }
        super.onSaveInstanceState(outState);
        if (mCurrentModuleContainer != null) {
            try {
                // putFragment throws if the fragment is no longer attached to this
                // FragmentManager; the catch keeps state saving from crashing in that case.
                getSupportFragmentManager().putFragment(outState, CURRENT_MODULE_FRAGMENT_KEY, mCurrentModuleContainer);
            } catch (Exception e) {
                DebugLog.ex(e);
            }
        }
    }

    /**
     * Sync the toggle state after onRestoreInstanceState has occurred.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mFlyoutMenu exists only after a module has called initFlyoutMenu.
        if (mFlyoutMenu != null) {
            mFlyoutMenu.syncState();
        }
    }

    /**
     * Override onKeyDown and add on to the functionality, currently allowing the user to navigate backwards through
     * their activity history for WebView applet modules
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means consumed; early returns below keep this value.
        boolean bRet = true;

        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onKeyDown(int keyCode, KeyEvent event)", keyCode, event,
                    "---");

        /**
         * interested in the back press.
         */
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            FragmentManager fragmgr = getSupportFragmentManager();

            // While the Gimbal opt-in fragment is present, back is always consumed: it only closes
            // the terms view and never pops the opt-in fragment.
            Fragment fragInst = fragmgr.findFragmentByTag("gimbal_opt_in");
            if (fragInst != null) {
                if (GimbalOptInView.isShowingGimbalTerms()) {
                    GimbalOptInView.setShowingGimbalTerms(false);
                    getActionBar().setDisplayHomeAsUpEnabled(false); // hide
                                                                     // action
                                                                     // bar back
                                                                     // arrow
                }
                // don't pop the GimbalOptInView Fragment off the back stack
                return bRet;
            } else {
                // in case we were showing an instructional fragment, which
                // should not be in the back stack, remove it
                fragInst = fragmgr.findFragmentByTag("InstructionalFragment");
                // An instructional fragment added without a back-stack entry (tag only) would
                // never be popped, so it is removed by hand here.
                if (fragInst != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragInst).commit();
                }
            }
            // Undoes disableNavTabBar, so the drawer or tab bar and the action buttons return
            // after any back press that gets this far.
            enableNavTabBar(); // enable hidden tab bar when in the home module
                               // by default

            if (mIsUserAuthModule) {
                // do not pop off the backstack as this is the end
                finish(); // if user presses back while viewing the Auth module,
                          // finish
            } else {
                // Work-around code to eliminate webview and show plain page
                if (mIsWebApplet) {
                    // Web applets return here, skipping the navigation view and back-stack
                    // handling below.
                    return handleWebAppletBack(keyCode, event);
                }

                setCurrentModule(""); // Reset the current module tracker, to
                                      // launch the module again once the user
                                      // decides to go back within an activity

                // Removing the NavigationView from the page
                if (findViewById(R.id.smartNavigationView) != null) {
                    // A visible navigation view takes the first back press: it is hidden and the
                    // key is consumed without popping anything.
                    if (ModuleUtilities.navigationViewVisible(this)) {
                        ModuleUtilities.setVisibilityNavigationView(this);
                        return bRet;
                    } else {
                        ModuleUtilities.removeNavigationViews(this);
                    }
                }

                int backStackCount = fragmgr.getBackStackEntryCount();

                if (DebugLog.isInDebugMode()) {
                    DebugLog.f(fragmgr);
                }

                // If hardware back button pressed on CustomNative module, handle it ourselves
                Fragment modFrag = fragmgr.findFragmentById(R.id.module_layout);
                // CustomNativeModule gets first refusal; when it handles back, the method returns
                // before super.onKeyDown, so the default back action does not run.
                if (modFrag instanceof CustomNativeModule) {
                    if (((CustomNativeModule) modFrag).handleBackButton(keyCode, event)) {
                        return false;
                    }
                }

                // If there is more than one entry then simply pop the module off the backstack.
                // This allows all module types to execute.
                if (backStackCount > 1) {
                    // removeCurrentFragment only pops for modules that are neither
                    // ListFragmentBase nor ModuleViewBase, yet the key is reported as handled
                    // either way.
                    removeCurrentFragment();

                    return false;
                }
            }
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            if (findViewById(R.id.smartNavigationView) != null) {
                ModuleUtilities.setVisibilityNavigationView(this);
            }
        }

        bRet = super.onKeyDown(keyCode, event);

        return bRet;
    }

    /**
     * Used to process all the activity results and handles the data that need to be processed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DebugLog.method(7, requestCode, resultCode, data);
        DebugLog.d("requestCode=" + requestCode, "resultCode=" + resultCode, "data=" + data);

        // Some modules might be sensitive to pictures being taken and the results of selecting, editing, zooming, and
        // scaling of those
        // images. We want to allow these views to get that information for themselves without having to necessarily
        // forward it to the activity base
        // if that particular module did not ask for it.

        Intent intent = null;
        FragmentManager fragMgr = getSupportFragmentManager();
        Fragment modFrag = fragMgr.findFragmentById(R.id.module_layout);
        // CustomNativeModule is checked first, so it receives every result, including the Jumio
        // request codes.
        if ( modFrag instanceof CustomNativeModule) {
            modFrag.onActivityResult(requestCode, resultCode, data);
        }
        else if( SmartApplication.sAppCredentials.isJumioFastFillEnabledInApp() &&
                (requestCode == 1000 || requestCode == 2000 ||
                 requestCode == 3000) ) {

            JumioManager.postStickyBusEventForJumioResult("SmartModuleActivity", requestCode, resultCode, data);
        }
        else {

            // intent stays null for any result other than RESULT_OK, so super receives null data
            // in that case.
            if (resultCode == RESULT_OK) {
                intent = ImageManager.processActivityResult(this, mSmartImageRetvr, requestCode, resultCode, data);
            }

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean launchGimbalDeepLinkUrl(Uri uri) {
        // Extract the mbo id from the deep link and launch the equivalent content block.
        if (UriUtils.isValidDeeplinkURI(uri)) {
            String mboId = UriUtils.getMboIdFromIntentData(uri);
            if ("home".equals(mboId)) {
                DebugLog.d("launch home");
                // no action here
                return true;
            } else if (AppUtility.isValidString(mboId)) {
                String deeplinkGuid = UriUtils.getGuidFromIntentData(uri);
                if (AppUtility.isValidString(deeplinkGuid)) {
                    // The GUID is held until the next module load completes and is attached there.
                    mGimbalDeepLinkGuid = deeplinkGuid.trim();
                }
                // Navigate based on the Gimbal deeplink Beacon event.
                AppConfigDataPrefs appPrefs = AppConfigDataPrefs.getInstance(this);
                ConfigJsonModuleData moduleJson = appPrefs.getModuleConfigDataFromPrefs(mboId);
                if (moduleJson != null) {
                    ModuleLoader loader = new ModuleLoader(this, this);
                    loader.start(moduleJson.id, false);
                }
                return true;
            }
        }
        Toast.makeText(this, R.string.Invalid_deeplink, Toast.LENGTH_SHORT).show();
        return false;
    }

    // Handles the back press for web applet modules according to WebAppletFragment's back behavior.
    private boolean handleWebAppletBack(int keyCode, KeyEvent event) {
        boolean bRet = true;
        // Back behavior values: "-1" gives default back handling, "0" walks WebView history first,
        // and anything else is treated as a script or URL to load.
        if (BACK_CASE_NEGATIVE.equals(WebAppletFragment.getBackBehavior())) {
            // Reset the current module tracker, to launch the module again once
            // the user decides to go back within an activity
            setCurrentModule("");
            bRet = super.onKeyDown(keyCode, event);
        } else if (BACK_CASE_ZERO.equals(WebAppletFragment.getBackBehavior())) {

            if (((WebView) findViewById(R.id.generic_webpage)).canGoBack()) {
                // go back in WebView
                ((WebView) findViewById(R.id.generic_webpage)).goBack();
            } else {
                // pop the WebViewFragment
                // Reset the current module tracker, to launch the module again once
                // the user decides to go back within an activity
                setCurrentModule("");
                bRet = super.onKeyDown(keyCode, event);
            }
        } else {
            // Reload the URL as a JavaScript and set the back behavior flag
            // back to 0.
            if (WebAppletFragment.getBackBehavior().toLowerCase().startsWith("javascript")) {
                ((WebView) findViewById(R.id.generic_webpage)).loadUrl(WebAppletFragment.getBackBehavior());
            } else {
                ((WebView) findViewById(R.id.generic_webpage)).loadUrl("javascript:document.location='"
                        + WebAppletFragment.getBackBehavior() + "'");
            }
            // After one custom back action the behavior falls back to "0", so the next press walks
            // WebView history or pops the fragment.
            WebAppletFragment.setBackBehavior("0");
        }
        // True means the key was consumed; the custom-script branch always consumes it.
        return bRet;
    }

    /**
     * Default implementation is a no-op. Intended to be overridden by modules that define an Android action bar and
     * show a custom action item for 'wait' or 'loading'.
     * Sets visibility of the wait icon to the passed in state
     * 
     * @param state
     */
    public void showActionBarWaitIcon(boolean state) {
    }

    /*
     * Starts retrieving an image for the given listener.
     * 
     * @param imageSourceCode
     * 
     * @param listener
     * 
     * @param mboId : id of activity launching the image retrieval
     */
    public void retrieveImage(int imageSourceCode, OnImageRetrieve listener, String mboId) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++",
                    "retrieveImage(int imageSourceCode, OnImageRetrieve listener, String mboId)", imageSourceCode,
                    listener, mboId, "---");
        mSmartImageRetvr = new ImageRetriever(this, listener, mboId);
        mSmartImageRetvr.start(imageSourceCode);
    }

    /**
     * Setup the analytics from the app credentials.
     */
    private void startAnalyticService() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "startAnalyticService()", "---");
        }

        SmartAppCredentials.AnalyticsCredentials creds = SmartApplication.sAppCredentials.getAnalyticsCredentials();
        if (creds != null) {
            // sUsingAnalytics is static and keeps its previous value when no analytics credentials
            // exist.
            sUsingAnalytics = creds.mEnabled;
        }

        if (sUsingAnalytics) {
            AnalyticsAgent.startAnalytics(this, creds.mProvider, creds.mKey);
        }
    }

    static public boolean shouldLogAnalyticsEvent() {
        return sLogAnalyticsEvent;
    }

    static public void setLogAnalyticsEvent(boolean flag) {
        sLogAnalyticsEvent = flag;
    }

    public void trackModule(String moduleTracker) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "logModule(String moduleTracker)", moduleTracker, "---");
        }
        if (sUsingAnalytics) {
            AnalyticsAgent.logEvent(this, moduleTracker);
        }
    }

    /**
     * Launch OCR camera activity
     * 
     * @param requestCode
     */
    public void launchSmartCameraActivity(int requestCode) {
        Intent smartCamera = new Intent(this, SmartCameraActivity.class);
        startActivityForResult(smartCamera, requestCode);
    }

    @Override
    public void onModuleLoaderStart() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onModuleLoaderStart()", "---");
        }
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)",
                    moduleConfigData, "---");
        }
    }

    @Override
    public void onModuleContentTableReady() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onModuleContentTableReady()", "---");
        }
    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onModuleLoaderComplete(Fragment moduleContainer)", moduleContainer,
                    "---");
        }

        // GIMBAL: Add deep link Id if it is a deep link event launched module.
        if (AppUtility.isValidString(mGimbalDeepLinkGuid)) {
            // The deep-link GUID goes into the arguments of the next loaded module only, and is
            // then cleared so later loads do not inherit it.
            Bundle args = moduleContainer.getArguments();
            if (args == null) {
                // in case the fragment was created without arguments
                args = new Bundle();
            }
            args.putString("key_deeplink_guid", mGimbalDeepLinkGuid);
            moduleContainer.setArguments(args);

            // Once we pass the deep link GUID to the launched module, we null it out.
            mGimbalDeepLinkGuid = null;
        }

        // Modules delivered by ModuleLoader always get a back-stack entry named after their class.
        launchModuleContainer(moduleContainer, true);
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onModuleLoaderError(String errorMsg)", errorMsg, "---");
        }
    }

    @Override
    public void onFlyoutMenuItemClick(String moduleId) {
        // For the flyout menu, we need not load the splash screen fragment. So, now, we use the
        // ModuleLoader to load the moduleContainer directly after updating the content table.
        ModuleLoader loader = new ModuleLoader(this, this);
        if (AppUtility.isValidString(moduleId)) {
            loader.start(moduleId, false, true);
        }
    }

    @Override
    public void onFlyoutOpen() {
        invalidateOptionsMenu();
    }

    @Override
    public void onFlyoutClose() {
        invalidateOptionsMenu();
    }

    protected SmartFlyoutMenu mFlyoutMenu;

    /**
     * Called from modules which implement the flyout menu feature.
     */
    public void initFlyoutMenu() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.module_drawer_layout);
        // setInitialResolution resets USABLE_HEIGHT first, so the action bar height is subtracted
        // only once per call.
        setInitialResolution();
        if (getActionBar() != null) {
            AppConstants.USABLE_HEIGHT = AppConstants.USABLE_HEIGHT - getActionBar().getHeight();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
        mFlyoutMenu = new SmartFlyoutMenu(this, mDrawerLayout, R.drawable.ic_navigation_drawer, this) {
        };
        mFlyoutMenu.syncState();
    }

    /**
     * Disables the flyout drawer (or flags the tab bar as disabled) and hides the action buttons.
     */
    public void disableNavTabBar() {
        if (getFlyoutMenu() != null) {
            getFlyoutMenu().disableDrawer();
        } else {
            // Without a flyout the static flag records the state for whoever draws the tab bar;
            // the menu rebuild below applies the action-button flag.
            shouldDisableTabBar = true;
        }
        shouldHideActionButtons = true;
        invalidateOptionsMenu();
     }

    public void enableNavTabBar() {
        if (getFlyoutMenu() != null) {
            getFlyoutMenu().enableDrawer();
        } else {
            shouldDisableTabBar = false;
        }
        shouldHideActionButtons = false;
        invalidateOptionsMenu();
    }

    public static boolean shouldDisableTabBar = false;

    public static boolean shouldHideActionButtons = false;

    public double deviceAspectRatio;

    private void setInitialAspectRatio() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Height over width, e.g. 1920 / 1080 ≈ 1.78.
        deviceAspectRatio = (double) height / (double) width;

    }

    public void setInitialResolution() {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setInitialResolution()", "---");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Assumes a 25dp status bar, e.g. density 3.0 gives 75px, so a 1920px-tall screen yields
        // USABLE_HEIGHT 1845.
        int statusBarHeight = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);

        // get usable screen width x height
        AppConstants.USABLE_WIDTH = metrics.widthPixels;
        AppConstants.USABLE_HEIGHT = metrics.heightPixels - statusBarHeight;

        DebugLog.d("Width x Height", AppConstants.USABLE_WIDTH + " x " + AppConstants.USABLE_HEIGHT);
    }

    public View inflateView(int viewID) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "inflateView(int viewId)", viewID, "---");
        }
        return getLayoutInflater().inflate(viewID, null);
    }

    protected ProgressDialog mWaitDialog;

    public void showWaitDialog() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "showWaitDialog()", mWaitDialog, "---");
        }
        // Indeterminate false and cancelable true, so the user can dismiss it with back; a second
        // call replaces the reference without dismissing the first dialog.
        mWaitDialog = ProgressDialog.show(this, getString(R.string.Loading), getString(R.string.Please_wait), false,
                true);
    }

    public void dismissWaitDialog() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "showWaitDialog()", mWaitDialog, "---");
        }

        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        // Cleared so repeated dismiss calls do nothing.
        mWaitDialog = null;
    }

    /**
     * This will call launchModuleContainer, using the container's simple class name as the fragmentId
     */
    public final void launchModuleContainer(Fragment moduleContainer, boolean addToBackStack) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++",
                    "launchModuleContainer(Fragment moduleContainer, boolean addToBackStack)", moduleContainer,
                    addToBackStack, "---");
        }
        // The class simple name becomes the back-stack entry name, e.g. "GimbalSettingsModule" for
        // launchGimbalSettingsActivity.
        String fragId = moduleContainer != null ? moduleContainer.getClass().getSimpleName() : null;
        setLogAnalyticsEvent(true);
        launchModuleContainer(moduleContainer, fragId, addToBackStack);
    }

    /**
     * This method will actually load our moduleContainer Fragment. This is the entry point
     * for launching most modules
     */
    public final void launchModuleContainer(Fragment moduleContainer, String fragmentId, boolean addToBackStack) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++",
                    "launchModuleContainer(Fragment moduleContainer, String fragmentId,boolean addToBackStack)",
                    moduleContainer, fragmentId, addToBackStack, "---");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removal and add share one transaction, so popping a back-stack entry reverses both and
        // brings the previous module fragment back.
        Fragment fragToRemove = fragmentManager.findFragmentById(R.id.module_layout);
        if (fragToRemove != null) {
            fragmentTransaction.remove(fragToRemove);
        }
        fragmentTransaction.add(R.id.module_layout, moduleContainer);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentId);
        }
        // commit() only schedules the transaction; findFragmentById(R.id.module_layout) can still
        // return the old fragment until the manager executes it.
        fragmentTransaction.commit();

        if (DebugLog.isInDebugMode()) {
            DebugLog.f(fragmentManager);
        }
    }

    /**
     * Launches the instructional fragment unless it has already been completed for this module
     */
    public final void launchInstructionalFragment(Fragment instructionalFrag, String moduleId, boolean addToBackStack) {
        // Completion is tracked per module, e.g. moduleId "42" gives the pref key
        // "instructional_view_completed_42"; a null id uses one shared app-block key.
        String instructionalModuleDone = moduleId != null ? String.format(
                "instructional_view_completed_%s", moduleId)
                : "instructional_appblock_completed";
        // The pref defaults to false, so the fragment is shown until that key is set to true.
        if (!AppUtility.getBoolFromAppPrefs(this, instructionalModuleDone, false)) {
            launchInstructionalFragment(instructionalFrag, addToBackStack);
        }
    }

    /**
     * This will bring up the instructional fragment, always if forced, otherwise only if not yet completed.
     */
    public final void launchInstructionalFragment(Fragment instructionalFrag, boolean addToBackstack, boolean force) {
        // force skips the completion check; otherwise the shared app-block key decides.
        if (force) {
            launchInstructionalFragment(instructionalFrag, addToBackstack);
        } else {
            launchInstructionalFragment(instructionalFrag, null, addToBackstack);
        }
    }

    public final void launchGimbalSettingsActivity() {
        GimbalSettingsModule gimbalModule = new GimbalSettingsModule();
        launchModuleContainer(gimbalModule, true);
    }

    /**
     * Launch instructional fragment, added to the back stack manager only if specified.
     * 
     * @param instructionalFrag
     * @param addToBackstack
     */
    public final void launchInstructionalFragment(Fragment instructionalFrag, boolean addToBackstack) {
        if (instructionalFrag != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();

            if (addToBackstack) {
                // Added to module_container rather than module_layout, so it sits beside the
                // module fragment and does not replace it.
                fragTransaction.add(R.id.module_container, instructionalFrag);
                // "InstructionalFragment" is the back-stack entry name here, not a fragment tag,
                // so the tag lookup in onKeyDown does not find this copy; popping the stack
                // removes it.
                fragTransaction.addToBackStack("InstructionalFragment");
            } else {
                // add it with a tag, but DON'T add it to the back stack
                fragTransaction.add(R.id.module_container, instructionalFrag, "InstructionalFragment");
            }
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragTransaction.commit();

            if (DebugLog.isInDebugMode()) {
                DebugLog.f(fragmentManager);
            }
        }
    }

    /**
     * Sets visibility of the back and forward over-navigation menu
     * 
     * @param state
     */
    public void showClassesMenuBar(boolean state) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "showClassesMenuBar(boolean state)", state, "---");
        }
        // Must be implemented by class derived from this one that has a class menu bar
    }

    public void showDebugAlert(String title, String msg) {
        DebugLog.showDebugAlert(this, title, msg, R.string.OK, true);
    }

    protected void checkNetworkConnection() {
        // Shown on every resume while offline, unless stand-alone mode is enabled.
        if (!AppUtility.isNetworkConnected(this) && !SmartApplication.sAppCredentials.isStandAloneModeEnabled()) {
            new AlertDialog.Builder(this).setTitle(R.string.network).setMessage(R.string.no_network_connection)
                    .setCancelable(false).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.d("onClick: OK");

                        }
                    }).create().show();
        }

    }

    /**
     * Pops the top entry off the BackStack. This uses popBackStackImmediate so that we know for sure that
     * it will be synchronous call.
     */
    public void smartPopBackStackImmediate(boolean forceFullPop) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "smartPopBackStackImmediate(boolean resetCurrentModule)", forceFullPop,
                    "---");
        }
        // If forced, reset the current module.
        if (forceFullPop) {
            setCurrentModule(null);
        }
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Removes fragments from the back stack manager. This helps ensure that there are no fragments
     * unintentionally left in the stack that can inadvertently cause unintended side effects.
     * @param topFragId Identifier of fragment *below* from which to remove the entire back stack.
     * If null, calls popBackStackImmediate(null, POP_BACK_STACK_INCLUSIVE) which pops everything.
     */
    public void clearFragmentBackStack(String topFragId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null id with POP_BACK_STACK_INCLUSIVE pops every entry; a non-null id pops the newest
        // entry with that name and everything above it. An empty stack is left alone.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(topFragId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void clearAllFragmentsOnBackStack() {
        clearFragmentBackStack(null);
    }

    protected void removeCurrentFragment() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "removeCurrentFragment()", "---");
        }
        FragmentManager fragMgr = getSupportFragmentManager();
        Fragment modFrag = fragMgr.findFragmentById(R.id.module_layout);

        if (DebugLog.isInDebugMode()) {
            DebugLog.d(fragMgr);
            DebugLog.d(modFrag);
        }

        // don't pop the back stack on any of the core module types unless it's a CustomNativeModule or subclass
        // that's why we assure the modFrag is not instanceof ListFragmentBase or ModuleViewBase
        if (modFrag != null && !(modFrag instanceof ListFragmentBase) && !(modFrag instanceof ModuleViewBase)) {
            fragMgr.popBackStackImmediate(); // removes the CustomNativeModule from the back stack
            if (DebugLog.isInDebugMode()) {
                DebugLog.d("Popped the Backstack");
                DebugLog.f(fragMgr);
            }
        }
    }

    public final void setIsWebApplet(boolean isWebApplet) {
        mIsWebApplet = isWebApplet;
    }

    public final void setOptionsMenu(Menu menu) {
        mOptionsMenu = menu;
    }

    public final boolean isBookmarksOnDetailView() {
        return mBookmarksOnDetailView;
    }

    public final void setBookmarksOnDetailView(boolean flag) {
        mBookmarksOnDetailView = flag;
    }

    public final boolean isAlertsOnDetailView() {
        return mAlertsOnDetailView;
    }

    public final void setAlertsOnDetailView(boolean flag) {
        mAlertsOnDetailView = flag;
    }

    public final boolean isShareableOnDetailView() {
        return mShareableOnDetailView;
    }

    public final void setShareableOnDetailView(boolean flag) {
        mShareableOnDetailView = flag;
    }

    public final String getCurrentModule() {
        return mCurrentModuleId;
    }

    public final void setCurrentModule(String modId) {
        mCurrentModuleId = modId;
    }

    private KeywordProperty[] mCurModuleSearchKeywords;

    public final KeywordProperty[] getCurModuleSearchKeywords() {
        return mCurModuleSearchKeywords;
    }

    public final void setCurModuleSearchKeywords(KeywordProperty[] mCurModuleSearchKeywords) {
        this.mCurModuleSearchKeywords = mCurModuleSearchKeywords;
    }

    private boolean mCurModuleRefineMatchAll;
    private KeywordProperty[] mCurModuleRefineKeywords;

    public final boolean isCurModuleRefineMatchAll() {
        return mCurModuleRefineMatchAll;
    }

    public final KeywordProperty[] getCurModuleRefineKeywords() {
        return mCurModuleRefineKeywords;
    }

    public final void setCurModuleRefineKeywords(KeywordProperty[] keywordPropertyArray, boolean matchAll) {
        mCurModuleRefineMatchAll = matchAll;
        mCurModuleRefineKeywords = keywordPropertyArray;
    }

    public final boolean getUsesBookmarkFilter() {
        return mUsesBookmarkFilter;
    }

    public final void setUsesBookmarkFilter(boolean val) {
        mUsesBookmarkFilter = val;
    }

    public final void setNeedsContentUpdate(boolean update) {
        needsContentUpdate = update;
    }

    public final boolean getNeedsContentUpdate() {
        return needsContentUpdate;
    }

    public final void setIsUserAuthModule(boolean flag) {
        DebugLog.d("setIsUserAuthModule: isUserAuthModule=" + flag);
        mIsUserAuthModule = flag;
    }

    public final void setIsUDF(boolean flag) {
        mIsUDF = flag;
    }

    public boolean getIsUDF() {
        return mIsUDF;
    }

    public final SmartFlyoutMenu getFlyoutMenu() {
        return mFlyoutMenu;
    }

    public void startGimbal() {
        DebugLog.d();
        // Requires mGimbalMgr, which onCreate creates only for Gimbal-enabled apps. The opt-in
        // terms are shown only if init returns false, the one-shot enable has not been taken, a
        // non-empty status exists and the terms are not on screen yet.
        if (!mGimbalMgr.initGimbalMgr()) {
            if (!GimbalPrefs.isOneShotEnableGimbalTaken(this)) {
                String statusMsg = mGimbalMgr.getGimbalStatus();
                if (AppUtility.isValidString(statusMsg)) {
                    if (!GimbalOptInView.isShowingGimbalTerms()) {
                        // The app's own opt-in terms; their submit turns the SDK on
                        getSupportFragmentManager().beginTransaction().add(R.id.module_container, GimbalOptInView.newInstance(
                                SmartApplication.sAppCredentials.getConfigJsonGimbalData().mOptInUrl, GimbalOptInView.GIMBAL_OPTIN_TAG),
                                GimbalOptInView.GIMBAL_OPTIN_TAG).addToBackStack(GimbalOptInView.GIMBAL_OPTIN_TAG).commit();
                    }
                }
            }
        }
    }

    public static void stopGimbal() {

    }

    private void enableHttpCaching() {
        // HttpResponseCache exists from API 14; earlier versions run without the response cache.
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                File httpCacheDir = new File(getCacheDir(), AppConstants.HttpCacheFile);
                HttpResponseCache.install(httpCacheDir, AppConstants.HttpCacheSize);
            } catch (IOException e) {
                DebugLog.ex(e);
            }
        }
    }

    /**
     * Inner (non-static) class so onReceive can reach this activity's invalidateOptionsMenu.
     */
    public class AlertBroadcastReceiver extends BroadcastReceiver {
        public static final String ALERT_BR0ADCAST = "alert_broadcast";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DebugLog.isInDebugMode()) {
                DebugLog.v("+++", "onReceive(Context context, Intent intent)", context, intent,
                        "---");
            }
            // Forces onPrepareOptionsMenu to run again so menu items reflect the new alert state.
            invalidateOptionsMenu();
        }
    }
}
