/*
 * Reads a small settings object into public fields, taking each value with org.json opt getters so
 * a missing key gives "" or false rather than throwing. The public key-name class lets other code
 * refer to the same JSON keys.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

public class ConfigJsonGimbalData extends ConfigJsonDataBaseCls 
{
	public String mAppSecret;
	public String mCallbackURL;
	public boolean mEnabled = false;
	public String mGimbalApiKey;
	public String mGimbalAppId;
	public String mOptInUrl;
	
	public ConfigJsonGimbalData(JSONObject jo, boolean saveJO) {
		super(jo, saveJO);
		
		if( jo != null )
		{
			mGimbalApiKey = jo.optString(ConfigJsonGimbalName.apiKey);
			mGimbalAppId = jo.optString(ConfigJsonGimbalName.appId);
			mAppSecret = jo.optString(ConfigJsonGimbalName.appSecret);
			mCallbackURL = jo.optString(ConfigJsonGimbalName.callbackURL);
			// The opt-in URL comes from the "configUrl" key. No separate opt-in key is read.
			mOptInUrl = jo.optString(ConfigJsonGimbalName.configUrl);
			mEnabled = jo.optBoolean(ConfigJsonGimbalName.enabled);
		}
	}

	public static final class ConfigJsonGimbalName
	{
		public static final String apiKey = "apiKey";
		public static final String appId = "appId";
		public static final String appSecret = "appSecret";
		public static final String callbackURL = "callbackURL";
		public static final String configUrl = "configUrl";
		public static final String enabled = "enabled";
	}
}
