package com.zalsavo.faar.service.bubble;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.service.location.LocationFix;

/**
 * Where the last place bubble was fetched: its center, kept in SharedPreferences.
 */
public final class PlaceBubbleStore {

	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";

	private final SharedPreferences preferences;

	public PlaceBubbleStore(Context context) {
		preferences = context.getSharedPreferences("com.zalsavo.faar.cache.PlaceBubble", Context.MODE_PRIVATE);
	}

	public void setCenter(LocationFix fix) {
		preferences.edit().putLong(LATITUDE, Double.doubleToLongBits(fix.getLatitude()))
				.putLong(LONGITUDE, Double.doubleToLongBits(fix.getLongitude())).apply();
	}

	/**
	 * @return the center as a fix without accuracy or time, or null before the first bubble
	 */
	public LocationFix getCenter() {
		if (!preferences.contains(LATITUDE)) {
			return null;
		}
		return new LocationFix(Double.longBitsToDouble(preferences.getLong(LATITUDE, 0)),
				Double.longBitsToDouble(preferences.getLong(LONGITUDE, 0)), 0f, null, 0L);
	}

	public void clear() {
		preferences.edit().clear().apply();
	}
}
