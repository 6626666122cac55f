package com.lormeno.mobileapp.managers.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A location utilities class to assist with getting addresses, zipcodes, distances between latitude and longitude.
 */
public final class LocationUtilities {

	public static final int ZIP_CODE_LENGTH = 5;
	private static final int RETRY_GET_LOCATION = 10;
	public static final double EARTH_RADIUS = 3958.75; // (miles)

	private LocationUtilities() { }

	/**
	 * A static/universal zip code filter for U.S only.
	 *
	 * @param zip Zip code.
	 * @return True if valid; false otherwise.
	 */
	public static boolean isValidZipCode(final String zip) {
		// Only emptiness and length are checked; any five characters pass, digits or not.
		return (!android.text.TextUtils.isEmpty(zip) && zip.length() == ZIP_CODE_LENGTH);
	}

	/**
	 * Determines if city string is valid.
	 *
	 * @param cityAddr City address string to validate.
	 * @return True if valid; false otherwise.
	 */
	public static boolean isValidCityAddress(final String cityAddr) {
		return (!android.text.TextUtils.isEmpty(cityAddr));
	}

	/**
	 * A method for getting the address as an android address.
	 *
	 * @param context Context to evaluate for search to get address
	 * @param place   Place to convert to address
	 * @return Derived address or null if invalid/bad place
	 */
	public static Address getAddress(final Context context, final String place) {
		Address addr = null;
		final Geocoder coder = new Geocoder(context);

		// Without a geocoder backend no lookup is attempted and null is returned.
		if (Geocoder.isPresent()) {
			// Up to RETRY_GET_LOCATION attempts, numbered 0 to 9. An IOException or an empty
			// result triggers another attempt, and the first non-empty result ends the loop.
			int i = 0;
			do {
				try {
					final List<Address> list = coder.getFromLocationName(place, 1);
					DebugLog.d(i + ") place=" + place, "addr=" + (list == null ? list : list.size()));

					if (null != list && !list.isEmpty()) {
						addr = list.get(0);
						break;
					}
				} catch (IOException e) {
					DebugLog.d(i + ") ex=" + e.getMessage());
				}
			} while (++i < RETRY_GET_LOCATION);

			// Address was not retrieved after retries
			if (addr == null) {
				Toast.makeText(context, R.string.locating_failed_toast, Toast.LENGTH_SHORT).show();
			}
		}
		return addr;
	}

	/**
	 * Get a list of addresses based on the given latitude and longitude (reverse geocoding).
	 *
	 * @param context   Context used to get list of locations
	 * @param latitude  Latitude to get location from
	 * @param longitude Longitude to get location from
	 * @return A list of locations based on latitude and longitude, or null if unavailable
	 */
	public static List<Address> getLocationList(final Context context, final double latitude, final double longitude) {
		List<Address> list = null;
		// A 0.0 coordinate is treated as "no location" and yields null without a lookup.
		if (context != null && latitude != 0.0 && longitude != 0.0) {

			final Geocoder gcd = new Geocoder(context, Locale.getDefault());
			try {
				list = gcd.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				DebugLog.e(e);
			}
		}
		return list;
	}

	/**
	 * Gets Great circle distance to between 2 latitude and longitude points on earth.
	 *
	 * @param lat Latitude of point to test.
	 * @param lng Longitude of point to test.
	 * @param latitude  Latitude to get distance to.
	 * @param longitude Longitude to get distance to.
	 * @return The distance between two points in miles.
	 */
	public static double getDistance(final double lat, final double lng, final double latitude, final double longitude) {
		DebugLog.method(5, lat, lng, latitude, longitude);
		final double srcLatitude = Math.toRadians(lat);
		final double srcLongitude = Math.toRadians(lng);
		final double destLatitude = Math.toRadians(latitude);
		final double destLongitude = Math.toRadians(longitude);
		final double diffLatitude = destLatitude - srcLatitude;
		final double diffLongitude = destLongitude - srcLongitude;

		// Haversine: a is the square of half the chord length between the points on a unit sphere.
		final double a = Math.pow(Math.sin(diffLatitude / 2), 2)
                 + Math.cos(srcLatitude) * Math.cos(destLatitude) * Math.pow(Math.sin(diffLongitude / 2), 2);
		// c is the central angle in radians. atan2 stays accurate for both near and antipodal
		// points.
		final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Result is in miles because EARTH_RADIUS is. For example, one degree of latitude gives c
		// = 0.017453 and a distance of about 69.09 miles.
		final double dist = EARTH_RADIUS * c;
		DebugLog.method(6, dist);
		return dist;
	}

	/**
	 * Get age of location update in milliseconds.
	 *
	 * @param location Android location to parse time age.
	 * @return Time in milliseconds.
	 */
	protected static long ageInMillis(final Location location) {
		// API 17 and later use elapsed realtime, which keeps counting through sleep and is
		// unaffected by wall clock changes.
		return (Build.VERSION.SDK_INT >= 17 ? ageInMillis17(location) : ageInMillisPre17(location));
	}

	/**
	 * Calculate Android API Level 17 age difference between the current time and the time of the locations last update.
	 *
	 * @param location Android location to calculate age in milliseconds for.
	 * @return Age of location update in milliseconds.
	 */
	@TargetApi(17)
	private static long ageInMillis17(final Location location) {
		final long currentSystemTime = SystemClock.elapsedRealtimeNanos();
		final long locationTime = location.getElapsedRealtimeNanos();
		final long timeAge = currentSystemTime - locationTime;
		// Nanoseconds to milliseconds; for example, 90,000,000,000 ns gives 90,000 ms.
		return timeAge / 1000000;
	}

	/**
	 * Support for Pre API level 17, calculates the age from the wall clock time of the location.
	 *
	 * @param location Android location to calculate age in milliseconds for.
	 * @return Age of location update in milliseconds.
	 */
	private static long ageInMillisPre17(final Location location) {
		final long systemTime = System.currentTimeMillis();
		final long locationTime = location.getTime();
		// Depends on the wall clock, so a clock change can make the age negative or too large.
		return systemTime - locationTime;
	}
}
