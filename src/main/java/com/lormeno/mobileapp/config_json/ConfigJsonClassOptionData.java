package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * One class option (classification) of a module: its id and display name.
 */
public class ConfigJsonClassOptionData
{
	public String mId;
	public String mName;

	public ConfigJsonClassOptionData(JSONObject jo)
	{
		mId = jo.optString("id");
		mName = jo.optString("name");
	}

	@Override
	public String toString()
	{
		return "ConfigJsonClassOptionData{mId='" + mId + "', mName='" + mName + "'}";
	}
}
