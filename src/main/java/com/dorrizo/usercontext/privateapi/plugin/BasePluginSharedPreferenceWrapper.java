/*
 * Wraps one named private preferences file with string and boolean getters and setters. Each put
 * commits synchronously through its own editor, so the value is written before the call returns,
 * and each get returns the caller's default when the key is absent.
 */
package com.dorrizo.usercontext.privateapi.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePluginSharedPreferenceWrapper {

	private SharedPreferences preference;
	
	public BasePluginSharedPreferenceWrapper(Context context, String preferenceName) {
		preference = context.getSharedPreferences(
				preferenceName, Context.MODE_PRIVATE);		
	}
	
	public void putString(String key, String value) {
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public String getString(String key, String defaultValue) {
		return preference.getString(key, defaultValue);
	}
	
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		return preference.getBoolean(key, defaultValue);
	}

}
