package com.lormeno.mobileapp.config_data.page_config_data;

import android.content.ContentValues;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTSharableFields;

/**
 * What a page shares, taken from a component's data by the REST mappings of its config.
 */
public class RESTSharableFieldsData
{
	public String mCaption;
	public String mDescription;
	public String mLink;
	public String mTitle;
	public String mImage;

	public RESTSharableFieldsData(ContentValues contentValues, ConfigRESTSharableFields config)
	{
		mCaption = RESTAddToCalendarData.resolveMapping(contentValues, config.caption);
		mDescription = RESTAddToCalendarData.resolveMapping(contentValues, config.description);
		mLink = RESTAddToCalendarData.resolveMapping(contentValues, config.link);
		mTitle = RESTAddToCalendarData.resolveMapping(contentValues, config.title);
		mImage = RESTAddToCalendarData.resolveMapping(contentValues, config.image);
	}
}
