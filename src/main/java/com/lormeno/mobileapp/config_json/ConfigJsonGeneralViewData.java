package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.config_data.ParseConfigDataUtils;

import org.json.JSONObject;

/**
 * A view config: its base config, its theme and its child views. base and theme are null when
 * their key is missing or is not an object; mChildDataArr is null without children.
 */
public class ConfigJsonGeneralViewData extends ConfigJsonDataBaseCls
{
	public ConfigJsonBaseData base;
	public ConfigJsonThemeData theme;
	public ConfigJsonChildData[] mChildDataArr;
	public boolean mPublishingEnabled;

	public ConfigJsonGeneralViewData(JSONObject jo, boolean saveJO)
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
		mChildDataArr = ParseConfigDataUtils.parseListViewChildren(jo);
		mPublishingEnabled = jo.optBoolean("publishingEnabled");
	}
}
