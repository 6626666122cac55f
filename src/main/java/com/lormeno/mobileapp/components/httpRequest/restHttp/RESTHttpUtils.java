package com.lormeno.mobileapp.components.httpRequest.restHttp;

import android.content.ContentValues;
import android.net.Uri;

import com.lormeno.mobileapp.components.httpRequest.jsonPath.JsonPath;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RESTHttpUtils
{
	// params extracted from a URL: https://host.example/folder/{firstParam}/{secondArg}
	public static final String PARAM_START = "{";
	public static final String PARAM_END = "}";
	
	public static final String ARGUMENT_FORMAT = PARAM_START+"%s"+PARAM_END;
	
	public static final boolean MATCH_FIRST_JSON_ARRAY = true;
	
	/**
	 * Generate the URL for REST calls based off the config rules and response from a REST server.  Rules get the response, response data
	 * modifies the URL, which gets passed on for another request to happen.  Arguments without a value are replaced by an empty string;
	 * null is returned only when no config URL is given.
	 * 
	 * @param configUrl - standard format of URL https://host.example/folder/{key1}/{key2}
	 * @param configUrlArgs - defines the mapping between reserved words (i.e. name{key1}) to REST JSON content (i.e. event.name)
	 * @param readContentValues - the result of previous REST request (using DCM config rules)
	 * @return URL with replacing keys to REST values
	 */
	public static String generateRequestURL(String configUrl, ConfigRESTRequestUrlArgs configUrlArgs, ContentValues readContentValues)
	{
		String resultURL = null;
		
		if(AppUtility.isValidString(configUrl))
		{
			resultURL = new String(configUrl);
			
			ArrayList<String> argsInUrl = getArgumentsFromURL(configUrl);
			
			if(AppUtility.isValidArrayList(argsInUrl))
			{
				if(configUrlArgs == null)
				{
					DebugLog.d("Debug: Config for URL args is missing.");
				}
				else if(readContentValues == null)
				{
					DebugLog.d("Debug: Values from REST server is missing.");
				}
				else
				{	
					for(String arg : argsInUrl)
					{
						// find a value for the argument from the REST result
						String value = findValueByArgName(arg, configUrlArgs, readContentValues, MATCH_FIRST_JSON_ARRAY);
						
						if(value == null)
						{
							value = "";
						}
						
						resultURL = resultURL.replace(String.format(ARGUMENT_FORMAT, arg), Uri.encode(value));
					}
				}
			}
		}
		
		return resultURL;
	}
	
	
	/**
	 * Match REST server response to argument/REST mapping config.  Both an argument and restMapping are always required.
	 * 
	 * @param argName
	 * @param configUrlArgs
	 * @param readContentValues - field / value pairs derived from REST server json response
	 * @return
	 */
	public static String findValueByArgName(String argName, ConfigRESTRequestUrlArgs configUrlArgs, ContentValues readContentValues, boolean matchFirstArray)
	{
		if(AppUtility.isValidString(argName))
		{
			// find a restMapping which matches the arg
			String restMapping = configUrlArgs.findRestMapping(argName);
			
			if(AppUtility.isValidString(restMapping))
			{
				Set<String> readKeys = readContentValues.keySet();
				
				if(readKeys != null && readKeys.size() > 0)
				{
					for(String fieldKey : readKeys)
					{
						String fieldValue = readContentValues.getAsString(fieldKey);
						
						if(AppUtility.isValidString(fieldValue) && matchFieldKeyToRestMapping(fieldKey, restMapping))
						{
							return fieldValue;
						}
					}
					
					// nothing found in the loop above, try to find the field in the entire response json using JsonPath
					JSONObject jo = null;
					try
					{
						jo = new JSONObject(readContentValues.getAsString("com.mobilesmith.entire_response_json"));
					}
					catch(JSONException e)
					{
						DebugLog.ex(e);
					}
					
					if(jo != null)
					{
						JsonPath jsonPath = new JsonPath(jo);
						String fieldValue = jsonPath.readStringValue(restMapping);
						
						if(AppUtility.isValidString(fieldValue))
						{
							return fieldValue;
						}
					}	
				}
			}
		}
		
		return null;
	}
	

	/**
	 * Pattern match for arguments+ which need to be replaced in HTTP URL.  Do not edit this unless careful not to introduce figure braces {}.
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<String> getArgumentsFromURL(String str)
	{
		ArrayList<String> result = null;
		
		if(AppUtility.isValidString(str))
		{
			result = new ArrayList<String>();
			
			Pattern pattern = Pattern.compile("(?<=\\{)(.*?)(?=\\})");
			Matcher matcher = pattern.matcher(str);
			
			while (matcher.find())
			{
			    result.add(matcher.group());
			}
		}
		
		return result;
	}
	
	
	private static String getFirstParam(String str)
	{
		if(AppUtility.isValidString(str))
		{
			int start = str.indexOf(PARAM_START);
			int end = str.indexOf(PARAM_END);
			
			if(start >= 0 && end >= 0 && start < end)
			{
				return str.substring(start+1, end);
			}
		}
		
		return null;
	}
	
	private static boolean matchFieldKeyToRestMapping(String fieldKey, String restMapping)
	{
		boolean result = false;
		
		String match = String.format(".%s", fieldKey);
		
		if(restMapping.endsWith(match))
		{
			result = true;
		}
		
		DebugLog.d("fieldKey="+fieldKey, "restMapping="+restMapping, "match="+match, "result="+result);
		
		return result;
	}
}
