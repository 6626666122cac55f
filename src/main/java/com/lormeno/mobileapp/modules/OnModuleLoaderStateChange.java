package com.lormeno.mobileapp.modules;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;

/**
 * Module loader state listener for load start has started, 
 * config json data has been downloaded, stored, content
 * due date has been updated if needed, keywords table 
 * has been updated if needed and module container is ready.  
 */
public interface OnModuleLoaderStateChange {
	/**
	 * Callback method to notify listener that the loader
	 * has started.
	 */
	public void onModuleLoaderStart();
	
	/**
	 * Callback method to notify listener that config json
	 * data has been downloaded and stored in shared prefs
	 * @param appConfigData
	 */
	public void onModuleConfigDataReady(ConfigJsonModuleData appConfigData);
	
	/**
	 * Callback method to notify listener that the
	 * repective content table columns have been setup and
	 * created along with the keywords table columns
	 */
	public void onModuleContentTableReady();
	
	/**
	 * Callback method to notify listener that its module 
	 * setup is completed and returns the container fragment
	 * to the module loader listener.
	 * @param containerFragment
	 */
	public void onModuleLoaderComplete(Fragment containerFragment);
	
	/**
	 * Callback method to notify listener about an error occured.
	 * @param errorCode
	 */
	public void onModuleLoaderError(String errorCode);
}
