package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The "sharableFields" block of a module config.
 */
public class ConfigJsonSharableFieldData extends ConfigJsonDataBaseCls
{
	public String mapPinTitle;

	public ConfigJsonSharableFieldData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			mapPinTitle = jo.optString("mapPinTitle");
		}
	}
}
