package com.lormeno.mobileapp.config_json.page_config_json.http;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Query parameters added to the URL of each next page, name to value, in the config's order.
 */
public class ConfigRESTPaginationRequestParams
{
	private final JSONObject mParamsJO;

	public ConfigRESTPaginationRequestParams(JSONObject jo)
	{
		mParamsJO = jo;
	}

	/**
	 * @return the parameters as a URL query without '?', each name and value encoded, e.g.
	 * "size=10&sort=name"; empty when there are none
	 */
	public String getParamString()
	{
		StringBuilder sb = new StringBuilder();
		Iterator<String> keys = mParamsJO.keys();
		while (keys.hasNext())
		{
			String name = keys.next();
			if (sb.length() > 0)
			{
				sb.append('&');
			}
			sb.append(Uri.encode(name)).append('=').append(Uri.encode(mParamsJO.optString(name)));
		}
		return sb.toString();
	}
}
