package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The "content_item_meta" block of a module config: where the items sit in the content XML.
 */
public class ConfigJsonContentItemMetaData extends ConfigJsonDataBaseCls
{
	public String mContentItemXPath;

	public ConfigJsonContentItemMetaData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			mContentItemXPath = jo.optString("contentItemXPath");
		}
	}
}
