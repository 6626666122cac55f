package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * One child view of a view config: its base config, its theme and the module it opens. Each part
 * is null when its key is missing or is not an object.
 */
public class ConfigJsonChildData extends ConfigJsonDataBaseCls
{
	public ConfigJsonBaseData base;
	public ConfigJsonThemeData theme;
	public AppBlockTarget mAppBlockTarget;

	public ConfigJsonChildData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		JSONObject baseJO = jo.optJSONObject("base");
		if (baseJO != null)
		{
			base = new ConfigJsonBaseData(baseJO, false);
		}
		JSONObject themeJO = jo.optJSONObject("theme");
		if (themeJO != null)
		{
			theme = new ConfigJsonThemeData(themeJO, false);
		}
		JSONObject targetJO = jo.optJSONObject("appBlockTarget");
		if (targetJO != null)
		{
			mAppBlockTarget = new AppBlockTarget(targetJO);
		}
	}

	/**
	 * The module (app block) a child opens, by module id.
	 */
	public static class AppBlockTarget
	{
		public String id;

		public AppBlockTarget(JSONObject jo)
		{
			id = jo.optString("id");
		}
	}
}
