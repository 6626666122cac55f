package com.lormeno.mobileapp.preferences;

import android.content.Context;

import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;

/**
 * shared prefs for the cache control data (ETag, Date, Cache-Control) of the last successful
 * response of each request URL
 */
public class ModuleCacheCtlPrefs extends SmartPrefsBase
{
	private static final String PREFS_FILE = "com.lormeno.module_cache_ctl_prefs";
	private static final String KEY_ETAG_FORMAT = "etag_%s";
	private static final String KEY_DATE_FORMAT = "date_%s";
	private static final String KEY_CACHE_CTL_FORMAT = "cache_ctl_%s";

	// data
	private static ModuleCacheCtlPrefs sSelf = null;

	/* Singleton constructor, pass in Context */
	public static ModuleCacheCtlPrefs getInstance(Context context)
	{
		if(sSelf == null)
		{
			sSelf = new ModuleCacheCtlPrefs(context);
		}

		return sSelf;
	}

	/* instantiate private constructor */
	private ModuleCacheCtlPrefs(Context context)
	{
		super(context, PREFS_FILE);
	}

	/**
	 * Saves the cache headers of a response under its request url
	 */
	public void saveHttpResponse(String url, MSHttpResponse response)
	{
		if(response == null) return;

		putStringValue(String.format(KEY_ETAG_FORMAT, url), response.etag);
		putStringValue(String.format(KEY_DATE_FORMAT, url), response.date);
		putStringValue(String.format(KEY_CACHE_CTL_FORMAT, url), response.cacheControl);
	}

	public String getEtag(String url)
	{
		return getStringValue(String.format(KEY_ETAG_FORMAT, url));
	}

	public String getDate(String url)
	{
		return getStringValue(String.format(KEY_DATE_FORMAT, url));
	}

	public String getCacheCtl(String url)
	{
		return getStringValue(String.format(KEY_CACHE_CTL_FORMAT, url));
	}
}
