package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the preferences in the app's private SharedPreferences file of this name.
 */
public class PreferencePersistanceAndroidImpl implements PreferencePersistance {
	static final String PREFERENCES_NAME = "com.qualcomm.denali.contextEngineService.plugins";

	private final SharedPreferences preferences;

	public PreferencePersistanceAndroidImpl(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public boolean getBoolean(String name, boolean defaultValue) {
		return preferences.getBoolean(name, defaultValue);
	}

	@Override
	public void setBoolean(String name, boolean value) {
		preferences.edit().putBoolean(name, value).commit();
	}

	@Override
	public void clear() {
		preferences.edit().clear().commit();
	}
}
