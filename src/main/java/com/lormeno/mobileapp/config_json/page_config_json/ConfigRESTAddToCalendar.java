package com.lormeno.mobileapp.config_json.page_config_json;

import org.json.JSONObject;

/**
 * Where a component's data holds a calendar event: each field is the REST mapping of one event
 * value.
 */
public class ConfigRESTAddToCalendar
{
	public String dateStart;
	public String dateEnd;
	public String timeStart;
	public String timeEnd;
	public String title;

	public ConfigRESTAddToCalendar(JSONObject jo)
	{
		dateStart = jo.optString("dateStart");
		dateEnd = jo.optString("dateEnd");
		timeStart = jo.optString("timeStart");
		timeEnd = jo.optString("timeEnd");
		title = jo.optString("title");
	}
}
