package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;

import org.json.JSONObject;

/**
 * A page's navigation button: base config, theme, actions and how it shows the navigation
 * ("navStyle": "navType" is "dropdown" or "slideOut"). Each part is null when its key is missing.
 */
public class ConfigJsonNavButtonData extends ConfigJsonDataBaseCls
{
	public ConfigJsonBaseData base;
	public ConfigJsonThemeData theme;
	public ConfigRESTActionTriggers actionTriggers;
	public NavStyle navStyle;

	public ConfigJsonNavButtonData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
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
		o = jo.optJSONObject("navStyle");
		if (o != null)
		{
			navStyle = new NavStyle(o);
		}
	}

	public static class NavStyle
	{
		public String mNavType;

		public NavStyle(JSONObject jo)
		{
			mNavType = jo.optString("navType");
		}
	}
}
