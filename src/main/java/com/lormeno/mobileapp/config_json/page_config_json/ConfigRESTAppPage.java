package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

/**
 * One entry of the app config's "pages" array: a page shown from a page config that is downloaded
 * from configUrl. A null jo leaves every string null; a parsed jo gives an empty string for each
 * missing key.
 */
public class ConfigRESTAppPage extends ConfigJsonDataBaseCls
{
	public String pageId;
	public String displayName;
	public String configUrl;
	public String dataType;

	public ConfigRESTAppPage(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			pageId = jo.optString(Names.pageId);
			displayName = jo.optString(Names.displayName);
			configUrl = jo.optString(Names.configUrl);
			dataType = jo.optString(Names.dataType);
		}
	}

	public static final class Names
	{
		public static final String pageId = "pageId";
		public static final String displayName = "displayName";
		public static final String configUrl = "configUrl";
		public static final String dataType = "dataType";
	}

	@Override
	public String toString()
	{
		return "ConfigRESTAppPage{pageId='" + pageId + "', displayName='" + displayName +
				"', configUrl='" + configUrl + "', dataType='" + dataType + "'}";
	}
}
