package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

import org.json.JSONObject;

/**
 * One item of a page's navigation view: its base config, theme and actions.
 */
public class ConfigRESTChild
{
	public ConfigJsonBaseData base;
	public ConfigJsonThemeData theme;
	public ConfigRESTActionTriggers actionTriggers;

	public ConfigRESTChild(ConfigJsonBaseData base, ConfigJsonThemeData theme, ConfigRESTActionTriggers actionTriggers)
	{
		this.base = base;
		this.theme = theme;
		this.actionTriggers = actionTriggers;
	}

	/**
	 * Each part is null when its key is missing or is not an object.
	 */
	public ConfigRESTChild(JSONObject jo)
	{
		JSONObject o = jo.optJSONObject("base");
		if (o != null)
		{
			base = new ConfigJsonBaseData(o, false);
		}
		o = jo.optJSONObject("theme");
		if (o != null)
		{
			theme = new ConfigJsonThemeData(o, false);
		}
		o = jo.optJSONObject("actionTriggers");
		if (o != null)
		{
			actionTriggers = new ConfigRESTActionTriggers(o);
		}
	}
}
