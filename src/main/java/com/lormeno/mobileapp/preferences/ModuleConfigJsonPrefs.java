package com.lormeno.mobileapp.preferences;

import android.content.Context;

import org.json.JSONObject;

/**
 * shared prefs for module config json
 */
public class ModuleConfigJsonPrefs extends SmartPrefsBase
{
	/**
	 * One entry per module, keyed by mboId, in a prefs file separate from the app config.
	 */
	private static final String PREFS_FILE = "com.lormeno.module_config_json_prefs";
	private static final String KEY_JSON_FORMAT = "module_config_json_mboid_%s";
	
	// data
	private static ModuleConfigJsonPrefs sSelf = null;

	/* Singleton constructor, pass in Context */
	public static ModuleConfigJsonPrefs getInstance(Context context)
	{
		if(sSelf == null)
		{
			sSelf = new ModuleConfigJsonPrefs(context);
		}
		
		return sSelf;
	}
	
	/* instantiate private constructor */
	private ModuleConfigJsonPrefs(Context context)
	{
		super(context, PREFS_FILE);
	}
	
	/**
	 * Check if we have the module config json string
	 * @param mboId of the module
	 * @return true if we have a string, false if not
	 */
	public boolean hasModuleConfigJsonString(String mboId)
	{
		// True even when the stored string is not valid JSON, so getModuleConfigJsonObject can
		// still return null.
		return containsKey(getConfigJsonKey(mboId));
	}
	
	/**
	 * Get the module config json object 
	 * @param mboId of the module
	 * @return a {@JSONObject} formed from our string
	 */
	public JSONObject getModuleConfigJsonObject(String mboId)
	{
		return getJsonObject(getConfigJsonKey(mboId));
	}
	
	/**
	 * Get our module config json string
	 * @param mboId of the module
	 * @return the json string
	 */
	public String getModuleConfigJsonString(String mboId)
	{
		return getStringValue(getConfigJsonKey(mboId));
	}
	
	/**
	 * Save our module config json string
	 * @param mboId unique identifier for the module
	 * @param jsonString to store
	 */
	public void saveModuleConfigJsonString(String mboId, String jsonString)
	{
		putStringValue(getConfigJsonKey(mboId), jsonString);
	}
	
	/**
	 * Gets the properly formatted key in for our json
	 * @param mboid for the module
	 * @return the key
	 */
	private String getConfigJsonKey(String mboid)
	{
		// mboId "42" gives "module_config_json_mboid_42". A null mboId formats as
		// "module_config_json_mboid_null", so every null id maps to that one key.
		return String.format(KEY_JSON_FORMAT, mboid);
	}
}
