/*
 * Runs app start-up behind the splash background, choosing the first real screen once optional
 * setup is done. onCreate reads the app config from preferences, converts tables left by an old
 * database, and starts the module front loader. If there is a network connection, it may download
 * the flyout menu config and then the instruction module config. The shared receiver chains these
 * downloads and always ends in startAppFirstScreen. That method picks a registration, access
 * restricted or default landing module and hands it to ModuleLoader. When loading finishes,
 * onModuleLoaderComplete tags the container's arguments and asks the activity to show it.
 */
package com.lormeno.mobileapp.modules.splash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.conveters.BkmarkTableConverter;
import com.lormeno.mobileapp.database.conveters.EUGLTableConverter;
import com.lormeno.mobileapp.database.conveters.TableConverterBase;
import com.lormeno.mobileapp.database.conveters.USILTableConverter;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleFrontLoader;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * SplashScreenModule displays the splash screen when an app is launched.
 * 1. If the app does not require registration and is not access restricted,
 * show the home screen directly.
 * 2. For a registration type of app, perform the following steps as necessary:
 * <ol>
 * <li>If no registration table exists, show the registration module</li>
 * <li>If the registration table exists, show the home screen</li>
 * </ol>
 * 3. Access restricted type of app:
 * <ol>
 * <li>If authentication is needed, show the access restricted module.</li>
 * <li>If no authentication is needed, then show the home screen.</li>
 * </ol>
 */
public class SplashScreenModule extends FragmentBase
        implements OnModuleLoaderStateChange {
    /**
     * Module type names passed to getModuleByType to find the lists whose old tables need
     * converting.
     */
    private static final String USIL_TYPE = "UserSelectedItemList";
    private static final String EUGL_TYPE = "EndUserList";

    /**
     * Set to true in every container launched from here, so the container can tell it was opened
     * from the splash screen.
     */
    public static final String KEY_LAUNCH_FROM_SPLASH_SCREEN = "key_launch_from_splash_screen";
    /**
     * Argument key for an optional launch URI. onModuleLoaderComplete forwards it under
     * "key_deeplink_uri", but only when the default landing module was chosen.
     */
    public static final String KEY_INTENT_DATA_URI = "key_intent_data_uri";

    private ConfigJsonModulesTable mConfigJsonModulesTable;
    /**
     * True only when startAppFirstScreen picked the default landing module; it decides whether the
     * launch URI is forwarded.
     */
    private boolean mLaunchHS;
    /**
     * Loaded once in onCreate. Every later branch, including the receiver, reads its flags, so it
     * must be set before any download or startAppFirstScreen runs.
     */
    private AndroidAppConfigJsonData mAppData;

    public SplashScreenModule() {
        super();
    }

    /**
     * Arguments are set only when a URI is given, so getArguments() can be null later on.
     */
    public static SplashScreenModule newInstance(Uri intentData) {
        SplashScreenModule fragment = new SplashScreenModule();
        if (intentData != null) {
            Bundle args = new Bundle();
            args.putParcelable(KEY_INTENT_DATA_URI, intentData);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SmartModuleActivity, or this cast throws ClassCastException. Every
        // other method works through mSmartActivity.
        mSmartActivity = (SmartModuleActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mConfigJsonModulesTable == null) {
            mConfigJsonModulesTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
        }

        mAppData = AppConfigDataPrefs.getInstance(mSmartActivity).getAppConfigDataFromPrefs();

        // Old tables are converted before any module loading starts in this method.
        if (TableConverterBase.oldDatabaseExist(mSmartActivity)) {
            convertUSILTables();
            convertEUGLTables();
            convertBkmarkTables();
        }

        ModuleFrontLoader frontLoader = ModuleFrontLoader.getInstance(mSmartActivity);
        if (mAppData.modulesConfigData != null) {
            frontLoader.startModuleFrontLoader(mAppData.modulesConfigData);
        }

        // Flyout download takes precedence over the instruction module download. Offline, both are
        // skipped and the first screen starts at once. For example, with hasFlyout true and no
        // network, the flyout menu is not initialized here.
        if (mAppData.applicationConfigData.configData.hasFlyout) {
            if (AppUtility.isNetworkConnected(mSmartActivity)) {
                ConfigJsonModuleData flyoutData = mAppData.getModuleConfigDataById(mAppData.applicationConfigData.configData.flyoutMenuListID);
                downloadConfigData(flyoutData, "download_flyout_menu_config");
            } else {
                startAppFirstScreen();
            }
        } else if (AppUtility.isValidString(mAppData.applicationConfigData.configData.instructionalModuleID)) {
            if (AppUtility.isNetworkConnected(mSmartActivity)) {
                ConfigJsonModuleData instructionModule = mAppData.getModuleConfigDataById(mAppData.applicationConfigData.configData.instructionalModuleID);
                downloadConfigData(instructionModule, "download_instruction_module_config");
            } else {
                startAppFirstScreen();
            }
        } else {
            startAppFirstScreen();
        }
    }

    /**
     * A single receiver serves both downloads, which it tells apart by the "service_request"
     * extra. It either returns to wait for the instruction download or ends in
     * startAppFirstScreen.
     */
    private BroadcastReceiver mDownloadedConfigReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String downloadRequest = intent.getStringExtra("service_request");
            String jsonObjStr = intent.getStringExtra("service_result");
            intent.getStringExtra("service_mboid");

            AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(mSmartActivity);
            if ("download_flyout_menu_config".equals(downloadRequest)) {
                if (AppUtility.isValidString(jsonObjStr)) {
                    prefs.saveFlyoutMenuConfigJsonString(jsonObjStr);
                }

                // After the flyout result, the instruction module is fetched too if one is
                // configured. The return makes the first screen start only once, when that second
                // result arrives.
                if (AppUtility.isValidString(mAppData.applicationConfigData.configData.instructionalModuleID)) {
                    ConfigJsonModuleData instructionModule = mAppData.getModuleConfigDataById(mAppData.applicationConfigData.configData.instructionalModuleID);
                    downloadConfigData(instructionModule, "download_instruction_module_config");
                    return;
                }

            } else if ("download_instruction_module_config".equals(downloadRequest)) {
                if (AppUtility.isValidString(jsonObjStr)) {
                    prefs.saveInstructionModuleConfigJsonString(jsonObjStr);
                }
            }

            // The flyout menu is built only if the stored flyout config is a non-empty JSON
            // object. An empty or failed download therefore leaves it uninitialized.
            if (mAppData.applicationConfigData.configData.hasFlyout) {
                mAppData.getModuleConfigDataById(mAppData.applicationConfigData.configData.flyoutMenuListID);
                JSONObject flyoutJson = prefs.getFlyoutMenuConfigJO();
                if (flyoutJson != null && flyoutJson.length() > 0) {
                    mSmartActivity.initFlyoutMenu();
                }
            }

            startAppFirstScreen();
        }
    };

    /**
     * Registers the receiver for the request's action, then asks ConfigDownloadService to fetch
     * configUrl. The result comes back as a local broadcast carrying that same action.
     */
    private void downloadConfigData(ConfigJsonModuleData moduleData, String serviceRequest) {
        if (moduleData != null) {
            DebugLog.d("mboId=" + moduleData.mboId, "configUrl=" + moduleData.configUrl);

            // unregister any previous broadcast receiver
            if (mDownloadedConfigReceiver != null) {
                // Unregistering removes all of the receiver's filters. When the receiver is reused
                // for the second download, only the new request's action stays registered.
                LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mDownloadedConfigReceiver);
            }

            IntentFilter filter = new IntentFilter(serviceRequest);
            LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mDownloadedConfigReceiver, filter);

            ConfigDownloadService.downloadConfigJsonForRequest(
                    mSmartActivity,
                    moduleData.configUrl,
                    moduleData.mboId,
                    serviceRequest);
        } else {
            // With no module data, the receiver is called directly with no "service_result".
            // Nothing is saved and the flow goes on as if the download had finished; for example,
            // a missing flyout module still leads on to the instruction download.
            mDownloadedConfigReceiver.onReceive(mSmartActivity, new Intent(serviceRequest).putExtra("service_request", serviceRequest));
        }
    }

    /**
     * Registration is checked before access restriction, and each flag must equal 1 to count.
     * Example: registrationRequired 0, accessRestricted 1 and authentication needed gives the
     * access restricted module, and mLaunchHS stays false.
     */
    private void startAppFirstScreen() {
        ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity, this);
        String moduleId = null;

        int regRequired = mAppData.applicationConfigData.configData.registrationRequired;
        int accessRestricted = mAppData.applicationConfigData.configData.accessRestricted;

        if (regRequired == 1) {
            // Determine if Reg table exists
            ListDataTable table = new ListDataTable(mSmartActivity, mConfigJsonModulesTable.getModuleMboId("Registration"));
            if (table.isEmptyOrNotExists()) {
                moduleId = mConfigJsonModulesTable.getRegistrationModuleId();
            } else {
                String sql = "SELECT * FROM " + table.getTableName();
                ArrayList<ContentValues> values = table.rawQueryTable(sql);
                String guid = null;
                if (AppUtility.isValidArrayList(values)) {
                    // The first row's "guid" column becomes the credential id; all other rows are
                    // ignored.
                    guid = values.get(0).getAsString("guid");
                    SmartApplication.sAppCredentials.setMUG(guid);
                }

                moduleId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
                mLaunchHS = true;
            }
        } else if (accessRestricted == 1) {
            String type = mConfigJsonModulesTable.getAuthModuleType();
            if (AuthenticationManager.needsAuthentication(mSmartActivity, type, true)) {
                moduleId = mAppData.applicationConfigData.configData.accessRestrictedModuleId;
            } else {
                moduleId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
                mLaunchHS = true;
            }
        } else {
            moduleId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
            mLaunchHS = true;
        }

        // When no valid module id was found, no module is loaded.
        if (AppUtility.isValidString(moduleId)) {
            moduleLoader.start(moduleId, false);
        }
    }

    @Override
    public void onDestroy() {
        // Stops listening, so a download that finishes after destruction cannot reach this
        // fragment.
        if (mDownloadedConfigReceiver != null) {
            LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mDownloadedConfigReceiver);
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The background goes on the activity's module_layout view, not on a view this fragment
        // inflates. A resource id of 0 or less means no splash image is configured.
        View layoutView = mSmartActivity.findViewById(R.id.module_layout);

        // Set the splash background image if one is configured.
        if (SmartApplication.getSplashScreenResId() > 0) {
            layoutView.setBackgroundResource(SmartApplication.getSplashScreenResId());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void convertUSILTables() {
        // A null list means no modules of this type, so no conversion is attempted.
        ArrayList<ContentValues> mboList = mConfigJsonModulesTable.getModuleByType(USIL_TYPE);
        if (mboList != null) {
            new USILTableConverter(mSmartActivity).convertUSILTables(mboList);
        }
    }

    private void convertEUGLTables() {
        ArrayList<ContentValues> mboList = mConfigJsonModulesTable.getModuleByType(EUGL_TYPE);
        if (mboList != null) {
            new EUGLTableConverter(mSmartActivity).convertEUGLTables(mboList);
        }
    }

    private void convertBkmarkTables() {
        new BkmarkTableConverter(mSmartActivity).convertBkmarkTables();
    }

    // ------ OnModuleLoaderStateChange listener ------------------------------

    @Override
    public void onModuleLoaderStart() {
        // The start, config-ready and table-ready callbacks only log; all of the work happens in
        // onModuleLoaderComplete.
        DebugLog.d();
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
        DebugLog.d();
    }

    @Override
    public void onModuleContentTableReady() {
        DebugLog.d();
    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        // The container's existing arguments are kept and extended. A new Bundle is made only when
        // it had none.
        Bundle args = moduleContainer.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(KEY_LAUNCH_FROM_SPLASH_SCREEN, true);
        // Registration and access restricted modules never receive the launch URI. getArguments()
        // is null when newInstance got no URI.
        if (mLaunchHS && getArguments() != null) {
            Uri intentData = (Uri) getArguments().getParcelable(KEY_INTENT_DATA_URI);
            if (intentData != null)
                args.putParcelable("key_deeplink_uri", intentData);
        }
        moduleContainer.setArguments(args);

        mSmartActivity.launchModuleContainer(moduleContainer, false);
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {
        // Load errors are only logged, and no container is launched.
        DebugLog.d("errorMsg=" + errorMsg);
    }
}
