package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonNavButtonData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * A page's navigation: the action-bar button ("navButton"), the items it shows ("children") and
 * their theme. Each part is null when its key is missing.
 */
public class ConfigRESTNavigationView
{
	public ConfigJsonNavButtonData navButton;
	public ConfigRESTChild[] childrenArr;
	public ConfigJsonThemeData theme;

	public ConfigRESTNavigationView(JSONObject jo)
	{
		JSONObject o = jo.optJSONObject("navButton");
		if (o != null)
		{
			navButton = new ConfigJsonNavButtonData(o, false);
		}
		JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(jo.optJSONArray("children"));
		if (joArr != null)
		{
			childrenArr = new ConfigRESTChild[joArr.length];
			for (int i = 0; i < joArr.length; i++)
			{
				childrenArr[i] = new ConfigRESTChild(joArr[i]);
			}
		}
		o = jo.optJSONObject("theme");
		if (o != null)
		{
			theme = new ConfigJsonThemeData(o, false);
		}
	}
}
