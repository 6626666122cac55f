package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

/**
 * The Cellforce marketing service: whether it is on, its API key and its URLs. A missing enabled
 * key leaves it off.
 */
public class ConfigJsonCellforceData extends ConfigJsonDataBaseCls
{
	public boolean mEnabled = false;
	public String mCellforceApiKey;
	public String mDeviceRegistrationURL;
	public String mCustomLocationURL;
	public String mCustomTargetListURL;

	public ConfigJsonCellforceData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			mEnabled = jo.optBoolean(Names.enabled);
			mCellforceApiKey = jo.optString(Names.apiKey);
			mDeviceRegistrationURL = jo.optString(Names.deviceRegistrationURL);
			mCustomLocationURL = jo.optString(Names.customLocationURL);
			mCustomTargetListURL = jo.optString(Names.customTargetListURL);
		}
	}

	public static final class Names
	{
		public static final String apiKey = "apiKey";
		public static final String customLocationURL = "customLocationURL";
		public static final String customTargetListURL = "customTargetListURL";
		public static final String deviceRegistrationURL = "deviceRegistrationURL";
		public static final String enabled = "enabled";
	}
}
