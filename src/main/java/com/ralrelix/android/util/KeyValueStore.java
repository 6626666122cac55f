package com.ralrelix.android.util;

/**
 * Persistent state of tasks. Missing keys read as 0 or false.
 */
public interface KeyValueStore {
	long getLong(String key, long defaultValue);

	void putLong(String key, long value);

	int getInt(String key);

	void putInt(String key, int value);

	boolean getBoolean(String key);

	void putBoolean(String key, boolean value);
}
