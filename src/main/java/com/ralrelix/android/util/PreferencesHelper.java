package com.ralrelix.android.util;

import android.content.SharedPreferences;

/**
 * A KeyValueStore kept in SharedPreferences.
 */
public class PreferencesHelper implements KeyValueStore {
	private final SharedPreferences preferences;

	public PreferencesHelper(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	@Override
	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	@Override
	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	@Override
	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	@Override
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void clear() {
		preferences.edit().clear().apply();
	}
}
