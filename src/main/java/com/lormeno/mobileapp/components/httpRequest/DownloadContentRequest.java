package com.lormeno.mobileapp.components.httpRequest;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonPostParamData;
import com.lormeno.mobileapp.config_json.ConfigJsonUploadData;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.preferences.ModuleCacheCtlPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;

/**
 * Retrieves content over http, using the DCM config data when it is given.
 */
public class DownloadContentRequest extends MSHttpRequestBase
{
	// static values
	public static final String MODULE_CONTENT_NOT_MODIFIED = "MODULE_CONTENT_NOT_MODIFIED";
	
	
	/**
	 * Protected so subclasses read and write the same per-URL cache data.
	 */
	protected ModuleCacheCtlPrefs mCacheCtlPrefs;
	private ConfigJsonDCMData mDCMConfigData;
	
	
	/**
	 * Constructor for HTTP requests that do not use DCM
	 * 
	 * @param context
	 * @param requestUrl
	 */
	public DownloadContentRequest(Context context, String requestUrl) 
	{ 
		super(context, "GET", requestUrl); 
		
		mCacheCtlPrefs = ModuleCacheCtlPrefs.getInstance(context);
	}
	
	
	/**
	 * Constructor for HTTP requests that use DCM
	 * 
	 * @param context
	 * @param requestUrl
	 * @param dcmConfig
	 */
	public DownloadContentRequest(Context context, String requestUrl, ConfigJsonDCMData dcmConfig)
	{
		this(context, requestUrl);
		
		// A null dcmConfig behaves like the non-DCM constructor: GET, no parameters, and not
		// remotely hosted.
		mDCMConfigData = dcmConfig;
	}
	
	
	@Override
	protected void onResponseSuccess() 
	{
		// store cache control data.  Only applies for remotely hosted data.
		if(isDataRemoteHosted())
		{
			mCacheCtlPrefs.saveHttpResponse(mRequestUrl, mResponse);
		}
	}
	

	@Override
	protected String onResponseNotModified() 
	{
		// return a string for remotely hosted data, indicating the content has not modified
		return (isDataRemoteHosted()) ? MODULE_CONTENT_NOT_MODIFIED : null;
	}
	
	
	public MSHttpResponse makeRequest()
	{
		DebugLog.startPerformance();
		
		MSHttpResponse resp = null;
		
		// TODO - add non caching request for invalid url
		if(HttpUtils.isValidUrl(mRequestUrl))
		{
			ContentValues requestParams = null;
			
			// check for any DCM config data
			if(mDCMConfigData != null && mDCMConfigData.dcmOptions != null)
			{
				ConfigJsonUploadData retrieveData = mDCMConfigData.dcmOptions.mRetrieve;
				
				if(retrieveData != null)
				{
					// check if the type of request should be should be overwritten by the type defined.  if nothing is defined, the default GET is used.
					if(AppUtility.isValidString(retrieveData.type))
					{
						// Upper-cased so a config value such as "post" is sent as "POST".
						mMethod = retrieveData.type.toUpperCase();
					}
					
					// Stays null when the DCM retrieve section is missing, so no parameters are
					// sent.
					requestParams = generateRequestParameters(mContext, retrieveData);
				}
			}
			
			// determine if it is ok to use caching for the request
			boolean cacheResponse = false;
			String date = null;
			String etag = null;
			
			// Use Cache-Control header from web server only when data is remotely hosted.
			if(isDataRemoteHosted())
			{
				String svrCacheCtl = mCacheCtlPrefs.getCacheCtl(mRequestUrl);
				
				// The Cache-Control value saved from the previous response decides whether this
				// response may be cached.
				cacheResponse = doesServerAllowCaching(svrCacheCtl);
				
				date = mCacheCtlPrefs.getDate(mRequestUrl);
				etag = mCacheCtlPrefs.getEtag(mRequestUrl);
			}
			
			try
			{
				resp = sendHttpRequest(requestParams, mRequestHeaders, true, null, null, false, null, cacheResponse, date, etag);
				
				// test for a bad request; improper etag header
				if(HttpUtils.isBadRequest(resp.respCode))
				{
					// Retry only when cache headers were sent; a bad request without them is
					// returned unchanged.
					if(AppUtility.isValidString(date) || AppUtility.isValidString(etag))
					{
						// resend the request with no cache headers
						resp = sendHttpRequest(requestParams, mRequestHeaders, true, null, null, false, null, cacheResponse, null, null);
					}
				}
			}
			catch(IOException e)
			{
				// An IOException leaves resp null, just as an invalid URL does.
				DebugLog.ex(e);
			}
		}
		
		DebugLog.endPerformance();
		
		return resp;
	}
	
	
	/**
	 * The check ignores case and matches substrings; null (nothing stored) allows caching.
	 * "private, max-age=0" gives false and "max-age=600" gives true.
	 */
	protected boolean doesServerAllowCaching(String serverCacheCtl)
	{
		DebugLog.d("serverCacheCtl="+serverCacheCtl);
		
		//	cache control is null, or
		//	cache control doesn't contain no-store, no-cache, or max-age=0
		return (serverCacheCtl == null || !(serverCacheCtl.toLowerCase().contains("no-store") || serverCacheCtl.toLowerCase().contains("no-cache") || serverCacheCtl.toLowerCase().contains("max-age=0")));
	}

	

	/**
	 * Data counts as remotely hosted when mDCMConfigData.isDataRemoteHosted() says so, or when the DCM type is "LocationsList".
	 * 
	 * @return
	 */
	private boolean isDataRemoteHosted()
	{
		// A "LocationsList" DCM type counts as remote even when the config data itself says
		// otherwise.
		return (mDCMConfigData != null && (mDCMConfigData.isDataRemoteHosted() || (mDCMConfigData.dcmOptions != null && "LocationsList".equals(mDCMConfigData.dcmOptions.mDCMType))));
	}
	

	/**
	 * Creates the post request parameters based on the config defined.
	 * 
	 * @param context
	 * @param retrieveData
	 * @return
	 */
	private ContentValues generateRequestParameters(Context context, ConfigJsonUploadData retrieveData)
	{
		// Later puts overwrite earlier ones with the same key, so token, app guid and coordinates
		// take precedence over config-defined params.
		ContentValues requestParams = new ContentValues();
		
		// add the config defined parameters
		if(retrieveData.params != null && retrieveData.params.param != null)
		{
			for(ConfigJsonPostParamData param : retrieveData.params.param)
			{
				requestParams.put(param.mKey, param.mValue);
			}
		}

		// add the url token field
		if(retrieveData.tokenKey != null)
		{
			String token = AuthenticationManager.getTokenValue(context);
			
			if(AppUtility.isValidString(token)) 
			{
				requestParams.put(retrieveData.tokenKey, token);
			}
		}
		
		// add the Mobilesmith application guid value
		String appGuid = AuthenticationManager.getAppGuidValue(context);
		String appGuidKey = AuthenticationManager.getAppGuidKey(context);
		
		if(AppUtility.isValidString(appGuid) && AppUtility.isValidString(appGuidKey))
		{
			requestParams.put(appGuidKey, appGuid);
		}
		
		// add the latitude and longitude fields
		LocationManager locationManager = LocationManager.getInstance();
		// Without a LocationManager instance the coordinates are sent as "0.0".
		double latitude = 0.0d;
		double longitude = 0.0d;
			
		if (locationManager != null)
		{
			latitude = locationManager.getCurrentLatitude();
			longitude = locationManager.getCurrentLongitude();
		}
		
		// Each coordinate is sent only when the config names a key for it.
		if (retrieveData.latitudeKey != null)
		{
			requestParams.put(retrieveData.latitudeKey, String.valueOf(latitude));
		}
		
		if (retrieveData.longitudeKey != null)
		{
			requestParams.put(retrieveData.longitudeKey, String.valueOf(longitude));
		}
		
		return requestParams;
	}
	
}
