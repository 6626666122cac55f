package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

/**
 * One tab of the app's tab bar: the id of the module or page it opens, its title and its icon.
 * A missing tabDisplayName gives an empty string, and the title is then taken from the module.
 */
public class ConfigJsonTabData extends ConfigJsonDataBaseCls
{
	public String id;
	public String tabDisplayName;
	public String tabIcon;

	public ConfigJsonTabData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			id = jo.optString(Names.id);
			tabDisplayName = jo.optString(Names.tabDisplayName);
			tabIcon = jo.optString(Names.tabIcon);
		}
	}

	public static final class Names
	{
		public static final String id = "id";
		public static final String tabDisplayName = "tabDisplayName";
		public static final String tabIcon = "tabIcon";
	}
}
