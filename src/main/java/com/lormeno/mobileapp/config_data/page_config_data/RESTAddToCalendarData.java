package com.lormeno.mobileapp.config_data.page_config_data;

import android.content.ContentValues;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAddToCalendar;

/**
 * A calendar event's values, taken from a component's data by the REST mappings of its config.
 */
public class RESTAddToCalendarData
{
	public String mDateStart;
	public String mDateEnd;
	public String mTimeStart;
	public String mTimeEnd;
	public String mTitle;

	public RESTAddToCalendarData(ContentValues contentValues, ConfigRESTAddToCalendar config)
	{
		mDateStart = resolveMapping(contentValues, config.dateStart);
		mDateEnd = resolveMapping(contentValues, config.dateEnd);
		mTimeStart = resolveMapping(contentValues, config.timeStart);
		mTimeEnd = resolveMapping(contentValues, config.timeEnd);
		mTitle = resolveMapping(contentValues, config.title);
	}

	/**
	 * The value for a REST mapping: the value under the mapping itself, else under the field key
	 * the mapping ends with (mapping "event.title" finds key "title").
	 * @return the value, or null when there is none
	 */
	public static String resolveMapping(ContentValues contentValues, String restMapping)
	{
		if (contentValues == null || restMapping == null || restMapping.length() == 0)
		{
			return null;
		}
		if (contentValues.containsKey(restMapping))
		{
			return contentValues.getAsString(restMapping);
		}
		for (String key : contentValues.keySet())
		{
			if (restMapping.endsWith("." + key))
			{
				return contentValues.getAsString(key);
			}
		}
		return null;
	}
}
