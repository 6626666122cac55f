/*
 * Static helpers that read and write user settings in the default shared preferences. The
 * auto-rotate flag and the auto-refresh interval use keys from string resources; the flex location
 * mode and its city or ZIP text use fixed keys. Every write uses commit, so it finishes before the
 * method returns. The ZIP and city setters share one text key, so it holds whichever was saved
 * last, and choosing GPS leaves the old text in place.
 */
package com.lormeno.mobileapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lormeno.mobileapp.R;

public class SettingsPrefs
{	
	private static final String KEY_FLEX_LOCATION_SETTINGS = "key_flex_location_settings";
	private static final String KEY_FLEX_LOCATION_CITY_ZIP = "key_flex_location_city_zip";
	
	/**
	 * Mode values stored under KEY_FLEX_LOCATION_SETTINGS. UNKNOWN is returned when no mode has
	 * been saved.
	 */
	public static final int VALUE_FLEX_LOCATION_UNKNOWN = 0;
	public static final int VALUE_FLEX_LOCATION_USE_GPS = 1;
	public static final int VALUE_FLEX_LOCATION_USE_ZIP = 2;
	public static final int VALUE_FLEX_LOCATION_USE_CITY = 3;
	
	public static boolean getAutoRotateScreen(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_settings_auto_rotate_screen);
		
		// Auto-rotate is off until a value is stored.
		return prefs.getBoolean(key, false);
	}
	
	public static void setAutoRotateScreen(Context context, boolean value, boolean replaceExist)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String KEY = context.getString(R.string.key_settings_auto_rotate_screen);
		
		// With replaceExist false, this only seeds an initial value and keeps any value already
		// saved.
		if(prefs.contains(KEY) == false || replaceExist == true)
		{
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putBoolean(KEY, value);
			
			editor.commit();
		}
	}
	
	/**
	 * Returns the user defined auto refresh interval
	 * @param context is used to access shared preferences
	 * @return the long refresh interval set by the user
	 */
	public static long getAutoRefreshIntervalMillis(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String key = context.getString(R.string.key_settings_auto_refresh_interval);
		// The interval is stored as text, with "0" when absent. Non-numeric text makes parseLong
		// throw NumberFormatException. The parsed number is returned with no unit conversion.
		String minuteString = prefs.getString(key, "0");
		
		return Long.parseLong(minuteString);
	}
	
	public static int getFlexLocationSettings(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FLEX_LOCATION_SETTINGS, VALUE_FLEX_LOCATION_UNKNOWN);
	}
	
	public static void setFlexLocationUseGPS(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_FLEX_LOCATION_SETTINGS, VALUE_FLEX_LOCATION_USE_GPS);
		editor.commit();
	}
	
	public static String getFlexLocationCityZip(Context context)
	{
		// Returns null until a ZIP or city has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FLEX_LOCATION_CITY_ZIP, null);
	}
	
	public static void setFlexLocationUseZIP(Context context, String zip)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_FLEX_LOCATION_SETTINGS, VALUE_FLEX_LOCATION_USE_ZIP);
		// The mode and its text are set in one editor, so they are committed together.
		editor.putString(KEY_FLEX_LOCATION_CITY_ZIP, zip);
		editor.commit();
	}
	
	public static void setFlexLocationUseCity(Context context, String city)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_FLEX_LOCATION_SETTINGS, VALUE_FLEX_LOCATION_USE_CITY);
		editor.putString(KEY_FLEX_LOCATION_CITY_ZIP, city);
		editor.commit();
	}
}
