/*
 * Builds and sends a REST call described by a ConfigRESTHttpRequest, and wraps any reply with a
 * non-empty body in a RESTResponseJson. The constructor fills the URL's placeholders from values
 * read in an earlier response and copies headers and body only when that URL resolves to a
 * non-empty string. makeRequest then encodes the URL, sets a JSON content type, attaches the OAuth
 * token on https URLs and hands off by verb to sendRESTHttpRequest. The cache-control, date and
 * etag saved per URL by onResponseSuccess are sent back as conditional headers on later calls to
 * the same URL.
 */
package com.lormeno.mobileapp.components.httpRequest.restHttp;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.httpRequest.DownloadContentRequest;
import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;

import org.json.JSONObject;

public class RESTContentRequest extends DownloadContentRequest
{
	private static final String HTTP_USER_AGENT = "MobileSmith";
	private static final String CONTENT_TYPE_JSON = "application/json";

	private ConfigRESTHttpRequest mHttpRequestConfig;
	private ContentValues mBodyContentValues;

	public RESTContentRequest(Context context, ConfigRESTHttpRequest restHttp, ConfigRESTRequestUrlArgs requestUrlArgs, ContentValues readContentValues, ContentValues sendContentValues)
	{
		// The base class gets a null URL because the URL can only be built from restHttp; restHttp
		// itself must not be null, since requestVerb is read before any check.
		super(context, restHttp.requestVerb, null);
		
		mHttpRequestConfig = restHttp;

		if(mHttpRequestConfig != null && AppUtility.isValidString(mHttpRequestConfig.requestUrl))
		{
			mRequestUrl = RESTHttpUtils.generateRequestURL(mHttpRequestConfig.requestUrl, requestUrlArgs, readContentValues);
			
			if(AppUtility.isValidString(mRequestUrl))
			{
				// only add request headers and copy content if the url was verified above
				if(mHttpRequestConfig.header != null)
				{
					mRequestHeaders = mHttpRequestConfig.header.getHttpHeaderContentValues();
				}
				
				if(sendContentValues != null)
				{
					// The send values are copied, so later changes by the caller to
					// sendContentValues do not alter the body sent.
					mBodyContentValues = new ContentValues(sendContentValues);
				}
			}
		}
	}
	
	
	@Override
	protected void onResponseSuccess() 
	{
		// save response so that etag information can be reused in future
		mCacheCtlPrefs.saveHttpResponse(mRequestUrl, mResponse);
	}
	

	/**
	 * On the not-modified path the body of forceCacheResponse is returned, or null when it yields
	 * no response.
	 */
	@Override
	protected String onResponseNotModified() 
	{
		// return last successful result, yet still account for an empty response.
		MSHttpResponse response = forceCacheResponse();
		
		return (response != null) ? response.bodyText : null;
	}

	
	public String getRequestUrl()
	{
		return (mRequestUrl != null) ? mRequestUrl : null;
	}
	
	
	@Override
	public RESTResponseJson makeRequest()
	{
		RESTResponseJson result = null;
		
		// If the constructor left mRequestUrl null or empty, this check fails and makeRequest
		// returns null without sending anything.
		if(URLUtil.isValidUrl(mRequestUrl))
		{
			// sanitize "human entered" URL (makes it native-http compatible)
			mRequestUrl = HttpUtils.encodeHttpRequestURL(mRequestUrl);
			
			// add the default header if it is missing
			if(mRequestHeaders == null)
			{
				mRequestHeaders = new ContentValues();
			}
			
			// declare a json content type
			mRequestHeaders.put("Content-type", CONTENT_TYPE_JSON);
			
			// change the http method based on requirements
			mMethod = mHttpRequestConfig.requestVerb.toUpperCase();
			
			// With a token, an https request carries it either as a Bearer Authorization header
			// or, when sendOauthTokenInHeader is false, inside the URL built by getOAuthURL.
			if(mRequestUrl.toLowerCase().startsWith("https://"))
			{
				String token = AuthenticationManager.getOAuthTokenValue(mContext);
				
				if(!TextUtils.isEmpty(token))
				{
					boolean header = AuthenticationManager.sendOauthTokenInHeader(mContext);

					if(header)
					{
						
						mRequestHeaders.put("Authorization", "Bearer "+token);
					}
					else
					{
						mRequestUrl = AuthenticationManager.getOAuthURL(mContext, mRequestUrl, token);
					}
				}
			}
			
			// send the request
			if("DELETE".equalsIgnoreCase(mHttpRequestConfig.requestVerb) || "GET".equalsIgnoreCase(mHttpRequestConfig.requestVerb))
			{
				result = sendRESTHttpRequest(null);
			}
			else if("POST".equalsIgnoreCase(mHttpRequestConfig.requestVerb) || "PUT".equalsIgnoreCase(mHttpRequestConfig.requestVerb))
			{
				// POST and PUT send the body as JSON; when no JSON object is produced, or the verb
				// is none of the four handled here, nothing is sent and null is returned.
				JSONObject bodyJO = JSONUtility.generateJsonObjectfromContentValues(mBodyContentValues);
				
				if(bodyJO != null)
				{
					result = sendRESTHttpRequest(bodyJO);
				}
			}
		}
		
		return result;
	}
	
	
	private RESTResponseJson sendRESTHttpRequest(JSONObject bodyJson)
	{
		RESTResponseJson responseJson = null;
		
		// Cache data is looked up by the final mRequestUrl, which already includes any token that
		// makeRequest added to it.
		String svrCacheCtl = mCacheCtlPrefs.getCacheCtl(mRequestUrl);
		boolean useCache = doesServerAllowCaching(svrCacheCtl);
		String date = mCacheCtlPrefs.getDate(mRequestUrl);
		String etag = mCacheCtlPrefs.getEtag(mRequestUrl);
		
		ConfigJsonModuleData moduleConfigData = AuthenticationManager.getOAuthProperties(mContext);
		String token = AuthenticationManager.getOAuthTokenValue(mContext);
		
		// The request is sent when no OAuth module config exists, or when one exists and a token
		// is present; a config with an empty token returns null.
		if(moduleConfigData == null || (moduleConfigData != null && !TextUtils.isEmpty(token)))
		{
			MSHttpResponse resp = null;
			
			try
			{
				resp = sendHttpRequest(null, mRequestHeaders, false, null, null, false, bodyJson, useCache, date, etag);
				
				if(resp == null)
				{
					DebugLog.d(mHttpRequestConfig.requestVerb+" "+mRequestUrl, "Response="+resp);
				}
				else
				{
					DebugLog.d(mHttpRequestConfig.requestVerb+" "+mRequestUrl, "Response Code="+resp.respCode+":"+resp.respMsg);
					
					// test for a bad request; improper etag header
					if(HttpUtils.isBadRequest(resp.respCode))
					{
						// A bad-request code after sending a stored date or etag is treated as a
						// rejected conditional header, so the call is repeated once without them.
						if(AppUtility.isValidString(date) || AppUtility.isValidString(etag))
						{
							// resend the request with no cache headers
							resp = sendHttpRequest(null, mRequestHeaders, false, null, null, false, bodyJson, useCache, null, null);
							
							if(AppUtility.isValidString(resp.bodyText))
							{
								responseJson = new RESTResponseJson(resp);
							}
						}
					}
					
					// An empty body on a GET, such as a conditional hit with no text, triggers one
					// more request without date or etag; for other verbs an empty body gives null.
					if(responseJson == null)
					{
						if(AppUtility.isValidString(resp.bodyText))
						{
							responseJson = new RESTResponseJson(resp);
						}
						// if still null which may mean a cached response
						else if("GET".equalsIgnoreCase(mHttpRequestConfig.requestVerb))
						{
							resp = sendHttpRequest(null, mRequestHeaders, false, null, null, false, bodyJson, useCache, null, null);
							
							if(AppUtility.isValidString(resp.bodyText))
							{
								responseJson = new RESTResponseJson(resp);
							}
						}
					}
				}
			}
			catch(IOException e)
			{
				DebugLog.ex(e);
			}
		}
		
		return responseJson;
	}

}
