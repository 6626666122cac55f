package com.lormeno.mobileapp.config_json.page_config_json.http;

import android.content.ContentValues;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * One HTTP request of an action: URL (with {arg} placeholders), verb, body, headers, the expected
 * response format and, for lists, the pagination. Each object part is null when its key is
 * missing.
 */
public class ConfigRESTHttpRequest
{
	public String requestUrl;
	public String requestVerb;
	public JSONObject body;
	public Header header;
	public String responseFormat;
	public Pagination pagination;

	public ConfigRESTHttpRequest()
	{
	}

	public ConfigRESTHttpRequest(JSONObject jo)
	{
		requestUrl = jo.optString("requestUrl");
		requestVerb = jo.optString("requestVerb");
		body = jo.optJSONObject("body");
		JSONObject o = jo.optJSONObject("header");
		if (o != null)
		{
			header = new Header(o);
		}
		responseFormat = jo.optString("responseFormat");
		o = jo.optJSONObject("pagination");
		if (o != null)
		{
			pagination = new Pagination(o);
		}
	}

	/**
	 * The request headers, name to value.
	 */
	public static class Header
	{
		private final JSONObject mHeaderJO;

		public Header(JSONObject jo)
		{
			mHeaderJO = jo;
		}

		public ContentValues getHttpHeaderContentValues()
		{
			ContentValues cv = new ContentValues();
			Iterator<String> keys = mHeaderJO.keys();
			while (keys.hasNext())
			{
				String name = keys.next();
				cv.put(name, mHeaderJO.optString(name));
			}
			return cv;
		}
	}

	/**
	 * How the next page of a list is asked for: "requestParams" are added to the next page's URL.
	 */
	public static class Pagination
	{
		public ConfigRESTPaginationRequestParams requestParams;

		public Pagination(JSONObject jo)
		{
			JSONObject o = jo.optJSONObject("requestParams");
			if (o != null)
			{
				requestParams = new ConfigRESTPaginationRequestParams(o);
			}
		}
	}
}
