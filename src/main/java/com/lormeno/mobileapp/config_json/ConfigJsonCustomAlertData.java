package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

/**
 * The "customAlert" block of a module config.
 */
public class ConfigJsonCustomAlertData extends ConfigJsonDataBaseCls
{
	private final String mAlertJson;

	public ConfigJsonCustomAlertData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		mAlertJson = String.valueOf(jo);
	}

	/**
	 * Logs the alert config in debug mode.
	 */
	public void logd()
	{
		DebugLog.d("customAlert", mAlertJson);
	}

	@Override
	public String toString()
	{
		return "ConfigJsonCustomAlertData" + mAlertJson;
	}
}
