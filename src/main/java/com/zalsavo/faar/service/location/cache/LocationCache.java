package com.zalsavo.faar.service.location.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * The location settings the place checks read: the allowed battery consumption, kept in
 * SharedPreferences, and the cycle lengths that follow from it.
 */
public class LocationCache {

	static final String PREFS_NAME = "com.zalsavo.faar.cache.LocationSettings";
	static final String CONSUMPTION_KEY = "ALLOWABLE_BATTERY_CONSUMPTION";

	private static final AllowableLocationBatteryConsumptionInternal DEFAULT_CONSUMPTION =
			AllowableLocationBatteryConsumptionInternal.LOW_BATTERY_CONSUMPTION;

	/** Upper bound for any interval the monitor is asked to stretch to: 30 minutes. */
	private static final long MAX_INTERVAL_MILLIS = 30 * 60 * 1000L;

	private final SharedPreferences preferences;

	private AllowableLocationBatteryConsumptionInternal consumption = DEFAULT_CONSUMPTION;

	public LocationCache(UserContextProperties userContextProperties, Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String stored = preferences.getString(CONSUMPTION_KEY, null);
		if (stored != null) {
			try {
				consumption = AllowableLocationBatteryConsumptionInternal.valueOf(stored);
			} catch (IllegalArgumentException e) {
				consumption = DEFAULT_CONSUMPTION;
			}
		}
	}

	/**
	 * Defaults only, nothing stored.
	 */
	protected LocationCache() {
		preferences = null;
	}

	public AllowableLocationBatteryConsumptionInternal getConsumptionSetting() {
		return consumption;
	}

	public void setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal value) {
		consumption = (value == null) ? DEFAULT_CONSUMPTION : value;
		if (preferences != null) {
			preferences.edit().putString(CONSUMPTION_KEY, consumption.name()).apply();
		}
	}

	/**
	 * Seconds between place checks: 60 at high consumption, 180 at low, 600 at ultra low.
	 */
	public long getCycleSeconds() {
		switch (getConsumptionSetting()) {
		case HIGH_BATTERY_CONSUMPTION:
			return 60;
		case ULTRA_LOW_BATTERY_CONSUMPTION:
			return 600;
		default:
			return 180;
		}
	}

	public long getCycleInterval() {
		return getCycleSeconds() * 1000L;
	}

	public long getMaxInterval() {
		return MAX_INTERVAL_MILLIS;
	}
}
