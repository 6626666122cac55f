package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The "transition" block of a base config.
 */
public class ConfigJsonTransitionData extends ConfigJsonDataBaseCls
{
	public ConfigJsonTransitionData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
	}
}
