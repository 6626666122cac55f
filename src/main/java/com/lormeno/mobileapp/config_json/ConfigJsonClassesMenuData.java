package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * A classes menu block of a view config.
 */
public class ConfigJsonClassesMenuData extends ConfigJsonDataBaseCls
{
	public ConfigJsonClassesMenuData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
	}
}
