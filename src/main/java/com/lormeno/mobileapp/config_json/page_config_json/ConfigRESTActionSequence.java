package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * The actions one trigger runs, in order ("actions"); null without that array.
 */
public class ConfigRESTActionSequence
{
	public ConfigRESTAction[] actions;

	public ConfigRESTActionSequence(JSONObject jo)
	{
		JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(jo.optJSONArray("actions"));
		if (joArr != null)
		{
			actions = new ConfigRESTAction[joArr.length];
			for (int i = 0; i < joArr.length; i++)
			{
				actions[i] = new ConfigRESTAction(joArr[i]);
			}
		}
	}
}
