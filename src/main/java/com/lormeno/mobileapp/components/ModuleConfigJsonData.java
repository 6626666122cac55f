package com.lormeno.mobileapp.components;

import android.content.Context;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

import org.json.JSONObject;

/** A module's config as stored in ConfigJsonModulesTable; it can be made the current module config. */
public class ModuleConfigJsonData extends ConfigJsonModuleData
{
	public ModuleConfigJsonData(JSONObject jo)
	{
		super(jo, true);
	}

	/** Saves this as the current module config (AppConfigDataPrefs). */
	public void saveConfigDataToSharedPrefs(Context context)
	{
		AppConfigDataPrefs.getInstance(context).saveAppModuleConfigToSharedPrefs(this);
	}
}
