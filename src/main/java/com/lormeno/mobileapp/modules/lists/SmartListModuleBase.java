package com.lormeno.mobileapp.modules.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Base of modules that list entries leading to other modules: places the list in the content
 * layout when the view is created and keeps a loader for the module an entry targets.
 * Subclasses show the loaded module in onModuleLoaderComplete.
 */
public abstract class SmartListModuleBase extends SmartModuleBase implements OnModuleLoaderStateChange {

    /** Whether the app config has a bookmarks module; refreshed when a module builds its menu */
    public static boolean sBookMarksFound;

    protected ModuleLoader mModuleLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModuleLoader = new ModuleLoader(mSmartActivity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return createContainerView(null);
    }

    @Override
    public void onModuleLoaderStart() {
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
}
