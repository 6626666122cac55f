package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * One request parameter of an upload config. A dynamic parameter's value names where the value
 * comes from rather than being the value itself.
 */
public class ConfigJsonPostParamData
{
	public String mKey;
	public String mValue;
	public boolean mIsDynamic;

	public ConfigJsonPostParamData(JSONObject jo)
	{
		mKey = jo.optString("key");
		mValue = jo.optString("value");
		mIsDynamic = jo.optBoolean("isDynamic");
	}
}
