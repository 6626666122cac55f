package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;
import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * A page config: its components ("components") and its navigation view ("navigationView").
 * componentArr is null without a "components" array; navigationView is null without its object.
 */
public class ConfigRESTPageObj extends ConfigJsonDataBaseCls
{
	public ConfigRESTComponent[] componentArr;
	public ConfigRESTNavigationView navigationView;

	public ConfigRESTPageObj(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(jo.optJSONArray("components"));
		if (joArr != null)
		{
			componentArr = new ConfigRESTComponent[joArr.length];
			for (int i = 0; i < joArr.length; i++)
			{
				componentArr[i] = new ConfigRESTComponent(joArr[i]);
			}
		}
		JSONObject navJO = jo.optJSONObject("navigationView");
		if (navJO != null)
		{
			navigationView = new ConfigRESTNavigationView(navJO);
		}
	}
}
