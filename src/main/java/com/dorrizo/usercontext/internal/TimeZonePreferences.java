package com.dorrizo.usercontext.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.android.util.GimbalHelper;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.JsonWriteException;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Class that wraps the getting and setting of persistent Shared Preferences values
 */
public final class TimeZonePreferences {
	private static final String SDK_ENABLED_USING_CUSTOM_OPT_IN = "SDK_ENABLED_USING_CUSTOM_OPT_IN";
	private static final String TIME_ZONE_CHANGE_TIMES = "TIME_ZONE_CHANGE_TIMES";
	private static final String USER_TIME_ZONE = "USER_TIME_ZONE";
	private final SharedPreferences preferences;
	private GimbalHelper gimbalHelper;

	/**
	 * @param context - the Context is used to retrieve the SharedPreferences
	 */
	public TimeZonePreferences(Context context, GimbalHelper gimbalHelper) {
		this.gimbalHelper = gimbalHelper;
		// Values live in this named private preferences file; renaming it leaves earlier values
		// unread.
		this.preferences = context.getSharedPreferences("RelaspherePref", Context.MODE_PRIVATE);
	}

	/**
	 * @return the user's previous set time zone, or {@code null} if it hasn't been set
	 */
	public final String getUserTimeZone() {
		return preferences.getString(USER_TIME_ZONE, null);
	}

	/**
	 * Sets the user's current time zone.
	 */
	public final void saveUserTimeZone() {
		SharedPreferences.Editor localEditor = preferences.edit();
		// Stores the device's default time zone ID at call time, not a value passed in.
		localEditor.putString(USER_TIME_ZONE, TimeZone.getDefault().getID());
		// commit writes synchronously before returning.
		localEditor.commit();
	}

	public final void markCustomOptInEnabled() {
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean(SDK_ENABLED_USING_CUSTOM_OPT_IN, true);
	    editor.commit();
	}

	/**
	 * @return a list of timestamps of when the user changed timezones in the past, or an empty
	 *         list if there aren't any yet
	 */
	public final List<Long> getTimeZoneChangeTimes() {
		List<Long> timestamps = new ArrayList<Long>();
		// Returns an empty list both when nothing is stored and when the stored text cannot be
		// parsed; the error is only printed.
		String str = preferences.getString(TIME_ZONE_CHANGE_TIMES, null);
		if (str != null) {
			JsonMapper mapper = new JsonMapper();
			try {
				// The stored text must decode as Long[], which is the array form written by
				// saveTimeZoneChangeTimes.
				Long[] arr = mapper.readValue(Long[].class, str);
				for (Long stamp : arr) {
					timestamps.add(stamp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timestamps;
	}

	/**
	 * Sets the list of past timestamps of when the user changed timezones.
	 *
	 * @param timestamps - list of timestamps
	 */
	public final void saveTimeZoneChangeTimes(List<Long> timestamps) {
		JsonMapper mapper = new JsonMapper();
		try {
			// On JsonWriteException nothing is saved and the previous value stays. A null list
			// throws NullPointerException here, which the catch does not cover.
			String str = mapper.writeValueAsString(timestamps.toArray());
			SharedPreferences.Editor localEditor = preferences.edit();
			localEditor.putString(TIME_ZONE_CHANGE_TIMES, str);
			localEditor.commit();
		} catch (JsonWriteException e) {
			e.printStackTrace();
		}
	}
}
