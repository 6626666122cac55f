package com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * One JSON object of a REST response, read into field values: mReadContentValues holds the value of
 * each mapped field (field name -> value found at its rest mapping).
 */
public class RESTHttpResponseFromJsonObject
{
	public JSONObject mJsonObject;
	public ContentValues mReadContentValues = new ContentValues();

	public RESTHttpResponseFromJsonObject(JSONObject jo)
	{
		mJsonObject = jo;
	}

	public ContentValues getFieldsContentValues()
	{
		return mReadContentValues;
	}
}
