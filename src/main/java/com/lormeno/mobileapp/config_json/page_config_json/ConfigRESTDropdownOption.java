package com.lormeno.mobileapp.config_json.page_config_json;

import org.json.JSONObject;

/**
 * One picker choice: the value sent and the label shown.
 */
public class ConfigRESTDropdownOption
{
	public String value;
	public String label;

	public ConfigRESTDropdownOption(JSONObject jo)
	{
		value = jo.optString("value");
		label = jo.optString("label");
	}
}
