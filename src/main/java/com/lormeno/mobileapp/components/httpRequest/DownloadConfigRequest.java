package com.lormeno.mobileapp.components.httpRequest;

import android.content.Context;
import android.text.TextUtils;

import com.lormeno.mobileapp.preferences.ModuleCacheCtlPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.cache.CacheManager;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * This task retrieves application and module configuration json content.  It stores relative data in sharedPreferences, and returns the base json in string.
 */
public class DownloadConfigRequest extends MSHttpRequestBase
{
	private String mMboId;
	
	private ModuleConfigJsonPrefs mConfigJsonPrefs;
	private ModuleCacheCtlPrefs mCacheCtlPrefs;
	

	/**
	 * The MBO id keys the stored config JSON, so reads and writes for one module share one
	 * preferences entry.
	 */
	public DownloadConfigRequest(Context context, String requestUrl, String mboId)
	{
		super(context, "GET", requestUrl);
		
		mMboId = mboId;
		mConfigJsonPrefs = ModuleConfigJsonPrefs.getInstance(context);
		mCacheCtlPrefs = ModuleCacheCtlPrefs.getInstance(context);
	}
	
	
	@Override
	protected void onResponseSuccess() 
	{
		// save json
		mConfigJsonPrefs.saveModuleConfigJsonString(mMboId, mResponse.bodyText);
		
		// save etag
		mCacheCtlPrefs.saveHttpResponse(mRequestUrl, mResponse);
	}

	
	@Override
	protected String onResponseNotModified() 
	{
		String configJsonStr = mConfigJsonPrefs.getModuleConfigJsonString(mMboId);
		
		// A not-modified reply with no stored JSON would otherwise hand the caller an empty
		// config.
		if(TextUtils.isEmpty(configJsonStr))
		{
			// nothing stored locally; request again without cache headers
			boolean addMobileSmithHeaders = (mRequestHeaders != null && mRequestHeaders.size() > 0) ? true : false;
			
			try
			{
				// Date and etag are null, so the server cannot answer not modified a second time.
				MSHttpResponse resp = sendHttpRequest(null, null, addMobileSmithHeaders, null, null, false, null, false, null, null);
				
				configJsonStr = resp.bodyText;
			}
			catch(Exception e)
			{
				// On failure the empty stored value is returned as is.
				DebugLog.ex(e);
			}
		}
		
		return configJsonStr;
	}
	
	
	public String makeRequest()
	{
		String result = null;
		
		try
		{
			// a URL which is not valid is treated as an asset file reference
			if(HttpUtils.isValidUrl(mRequestUrl))
			{
				// look for cached config file
				result = CacheManager.getConfiguration(mContext, mMboId);
				
				// A config from CacheManager wins; the network is used only when it is empty.
				if(TextUtils.isEmpty(result))
				{
					boolean addMobileSmithHeaders = (mRequestHeaders != null && mRequestHeaders.size() > 0) ? true : false;
					// Etag and date come from the last successful response for this URL; sending
					// them allows a not-modified reply, handled by onResponseNotModified.
					String etag = mCacheCtlPrefs.getEtag(mRequestUrl);
					String date = mCacheCtlPrefs.getDate(mRequestUrl);
					
					// TODO - by passing null - this should allow future modification to pass user credentials to this request for configuration file
					MSHttpResponse resp = sendHttpRequest(null, null, addMobileSmithHeaders, null, null, false, null, false, date, etag);
					
					result = resp.bodyText;
				}
			}
			// read from assets
			else
			{
				// Stored under mMboId so that later not-modified replies can find this content.
				result = FileIOUtils.readAssetTextFile(mContext, mRequestUrl);
				
				// save the json string into preferences
				mConfigJsonPrefs.saveModuleConfigJsonString(mMboId, result);
			}
		}
		catch(Exception e)
		{
			// Any failure returns whatever result held at that point, possibly null.
			DebugLog.e(e);
		}
		
		return result;
	}
	
}
