package com.lormeno.mobileapp.config_json.page_config_json;

import org.json.JSONObject;

/**
 * Where a component's data holds what is shared: each field is the REST mapping of one shared
 * value.
 */
public class ConfigRESTSharableFields
{
	public String caption;
	public String description;
	public String link;
	public String title;
	public String image;

	public ConfigRESTSharableFields(JSONObject jo)
	{
		caption = jo.optString("caption");
		description = jo.optString("description");
		link = jo.optString("link");
		title = jo.optString("title");
		image = jo.optString("image");
	}
}
