package com.lormeno.mobileapp.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Fetches, in the background, the module config JSON of every app config module that has a config
 * URL but no stored config yet, so those modules can also open offline later. Results are stored
 * in {@link ModuleConfigJsonPrefs} the same way the module loader stores them.
 */
public class ModuleFrontLoader {

    private static final String ACTION_PREFIX = "download_module_config_json";

    private static ModuleFrontLoader sInstance;

    private final Context mContext;
    private final Set<String> mPendingMboIds = new HashSet<String>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String mboId = action != null && action.startsWith(ACTION_PREFIX) ? action.substring(ACTION_PREFIX.length()) : null;
            String result = intent.getStringExtra("service_result");
            synchronized (mPendingMboIds) {
                if (mboId == null || !mPendingMboIds.remove(mboId)) {
                    return;
                }
                if (mPendingMboIds.isEmpty()) {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
                }
            }
            if (AppUtility.isValidString(result) && !"error".equals(result)) {
                ModuleConfigJsonPrefs.getInstance(mContext).saveModuleConfigJsonString(mboId, result);
            } else {
                DebugLog.d("front load failed", mboId, result);
            }
        }
    };

    private ModuleFrontLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ModuleFrontLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ModuleFrontLoader(context);
        }
        return sInstance;
    }

    /**
     * Starts the download of each module config not stored yet. Does nothing while offline.
     */
    public void startModuleFrontLoader(ConfigJsonModuleData[] modules) {
        if (modules == null || !AppUtility.isNetworkConnected(mContext)) {
            return;
        }
        ModuleConfigJsonPrefs prefs = ModuleConfigJsonPrefs.getInstance(mContext);
        for (ConfigJsonModuleData module : modules) {
            if (module == null || !AppUtility.isValidString(module.mboId) || !AppUtility.isValidString(module.configUrl)
                    || prefs.hasModuleConfigJsonString(module.mboId)) {
                continue;
            }
            synchronized (mPendingMboIds) {
                if (!mPendingMboIds.add(module.mboId)) {
                    continue;
                }
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,
                        new IntentFilter(ACTION_PREFIX + module.mboId));
            }
            ConfigDownloadService.downloadConfigJson(mContext, module.configUrl, module.mboId);
        }
    }
}
