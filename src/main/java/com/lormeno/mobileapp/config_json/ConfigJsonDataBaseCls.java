package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * Base of the config models. A model built with saveJO true keeps the JSON object it was read
 * from, so it can be stored again as JSON; otherwise getJsonObject returns null.
 */
public class ConfigJsonDataBaseCls
{
	private JSONObject mJsonObject;

	public ConfigJsonDataBaseCls()
	{
		mJsonObject = null;
	}

	public ConfigJsonDataBaseCls(JSONObject jo, boolean saveJO)
	{
		mJsonObject = saveJO ? jo : null;
	}

	/**
	 * @return the JSON this model was read from, or null when it was not kept
	 */
	public JSONObject getJsonObject()
	{
		return mJsonObject;
	}
}
