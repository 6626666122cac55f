package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

/**
 * The app's optional features. A null jo, or a missing key, leaves standAloneMode false and the
 * feature's config null (feature off).
 */
public class ConfigJsonAppFeaturesData extends ConfigJsonDataBaseCls
{
	public boolean standAloneMode = false;
	public ConfigJsonGimbalData mGimbalConfig;
	public ConfigJsonCellforceData mCellforceConfig;
	public FastFillConfig mFastFillConfig;

	public ConfigJsonAppFeaturesData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			standAloneMode = jo.optBoolean(Names.standAloneMode);
			JSONObject o = jo.optJSONObject(Names.gimbal);
			if (o != null)
			{
				mGimbalConfig = new ConfigJsonGimbalData(o, saveJO);
			}
			o = jo.optJSONObject(Names.cellforce);
			if (o != null)
			{
				mCellforceConfig = new ConfigJsonCellforceData(o, saveJO);
			}
			o = jo.optJSONObject(Names.fastFill);
			if (o != null)
			{
				mFastFillConfig = new FastFillConfig(o);
			}
		}
	}

	/**
	 * The ID-scan fast fill of input forms.
	 */
	public static class FastFillConfig
	{
		public boolean mEnabled;

		public FastFillConfig(JSONObject jo)
		{
			mEnabled = jo.optBoolean(Names.enabled);
		}
	}

	public static final class Names
	{
		public static final String cellforce = "cellforce";
		public static final String enabled = "enabled";
		public static final String fastFill = "fastFill";
		public static final String gimbal = "gimbal";
		public static final String standAloneMode = "standAloneMode";
	}
}
