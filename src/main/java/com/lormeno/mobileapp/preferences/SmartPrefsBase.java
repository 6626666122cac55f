/*
 * Base for preference stores tied to one named private SharedPreferences file. It gives subclasses
 * string reads and writes, key checks and JSON parsing. Each call looks up the preferences by file
 * name, and writes commit synchronously.
 */
package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartPrefsBase
{
	protected Context mContext;
	protected String mPrefsFile;

	protected SmartPrefsBase(Context context, String prefsFile)
	{
		mContext = context;
		mPrefsFile = prefsFile;
	}
	
	protected boolean containsKey(String key)
	{
		return mContext.getSharedPreferences(mPrefsFile, Context.MODE_PRIVATE).contains(key);
	}
	
	protected void putStringValue(String key, String value)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences (mPrefsFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		
		editor.putString(key, value);
		editor.commit();
	}
	
	protected String getStringValue(String key)
	{
		SharedPreferences sharedPrefs = mContext.getSharedPreferences (mPrefsFile, Context.MODE_PRIVATE);
		
		// A missing key returns null.
		return sharedPrefs.getString(key, null);
	}

	/**
	 * 
	 * @param key topLevel key
	 * @return either the json object or null
	 */
	protected JSONObject getJsonObject(String key)
	{
		JSONObject jo = null;
		String appJson = getStringValue(key);

		// A missing key or text that does not parse yields null. Parse errors are printed, not
		// thrown.
		if(appJson != null)
		{
			try
			{
				jo = new JSONObject(appJson);
			}
			catch (JSONException e)
			{
				jo = null;
				e.printStackTrace();
			}
		}

		return jo;
	}
}
