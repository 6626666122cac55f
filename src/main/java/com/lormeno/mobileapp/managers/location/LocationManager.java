package com.lormeno.mobileapp.managers.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A manager for location updates, requesting for user's current location and updating preferred
 * location.  Uses the Fused Location Provider when the platform supports it, otherwise falls back
 * to the best enabled provider matching the requested accuracy.
 */
public final class LocationManager implements LocationListener {

	/**
	 * Shared by every instance; a start while already running first stops, which also clears all
	 * registered listeners.
	 */
	private static boolean sRunning;
	/**
	 * 1000 * 60 * 10 = 600,000 ms. This is both the minimum time between platform updates and the
	 * age after which a cached location counts as expired.
	 */
	public static final long UPDATE_INTERVAL = 1000 * 60 * 10; // 10 minutes
	/**
	 * Minimum movement in meters before the platform delivers another update; 5 miles is about
	 * 8,047 m.
	 */
	public static final long LOCATION_DISTANCE_CHANGE = 8045L; // about 5 miles, in meters
	public static final String FUSED_PROVIDER = "fused";
	/**
	 * Volatile because it is written both from platform callbacks and from renewCurrentLocation on
	 * caller threads.
	 */
	private static volatile Location sCurrentLocation = null;
	/**
	 * A value of 0.0 means "not set"; a coordinate that is exactly 0.0 is treated the same as no
	 * manual location.
	 */
	private double mLatitude = 0.0, mLongitude = 0.0;
	private boolean mFusedLocation;
	private boolean mNotifyingListeners;
	private Context mContext;
	private static LocationManager sInstance;
	private static List<LocationListener> sLocationListeners = null;
	private final android.location.LocationManager mAndroidLocationManager;

	private LocationManager(final Context context) {
		// With a null context every platform call below is skipped, and fused stays false.
		if (context == null) {
			mAndroidLocationManager = null;
		} else {
			mContext = context;
			mAndroidLocationManager = (android.location.LocationManager)
				  context.getSystemService(Context.LOCATION_SERVICE);
			if (mAndroidLocationManager != null) {
				boolean fused = false;
				try {
					// Fused support is only assumed when LocationRequest exists, the manager
					// accepts it, and it has create() and setNumUpdates(int). Any reflection
					// failure leaves fused false.
					final Class<?> requestLocationClass = Class.forName("android.location.LocationRequest");
					final Class<?>[] classArgParams = {requestLocationClass, LocationListener.class, Looper.class};
					Method requestLocationUdates = mAndroidLocationManager.getClass().getMethod("requestLocationUpdates", classArgParams);
					// The method is only looked up, not invoked; we're only testing for the 'fused'
					// location provider.
					if (requestLocationUdates != null) {
						Method request = requestLocationClass.getMethod("create");
						Object locationRequest = request.invoke(null);
						final Class<?>[] numUpdatesClass = {int.class};
						Method setNumUpdates = locationRequest.getClass().getMethod("setNumUpdates", numUpdatesClass);
						if (setNumUpdates != null) {
							fused = true;
						}
					}
				} catch (Exception e) {
					DebugLog.ex(e);
				} finally {
					// Assigned in finally so the flag is set exactly once, whether the probe
					// succeeded or threw.
					mFusedLocation = fused;
				}
				DebugLog.d("LOCATION_MANAGER", mFusedLocation);
			}
		}
	}

	/**
	 * Singleton getter initializer for LocationManager.
	 *
	 * @param context For LocationManager.
	 * @return Current instance of LocationManager.
	 */
	public static synchronized LocationManager initialize(final Context context) {
		// Only the first context is kept; later calls return the existing instance and ignore
		// their argument.
		if (sInstance == null) {
			sInstance = new LocationManager(context);
		}
		return sInstance;
	}

	/**
	 * Singleton getter for LocationManager.
	 *
	 * @return Current instance of LocationManager.
	 */
	public static synchronized LocationManager getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException(LocationManager.class.getSimpleName() + " is not initialized, call initialize(..) method first.");
		}
		return sInstance;
	}

	/**
	 * Start up location manager with fine accuracy.
	 *
	 * @see #startLocationManager(boolean).
	 */
	public void startLocationManager() {
		startLocationManager(true);
	}

	/**
	 * Start up location manager.  Registers with the Fused Location Provider when available;
	 * if that fails, falls back to the best enabled provider for the requested accuracy.
	 *
	 * @param fineAccuracy Flag to determine if coarse or fine accuracy is needed.  Set to true to
	 *                     use fine accuracy; Set to false to use coarse accuracy.
	 */
	public void startLocationManager(final boolean fineAccuracy) {
		DebugLog.method(7, "LOCATION_MANAGER", fineAccuracy);

		// Restarting removes the platform registration and clears every registered listener;
		// callers must add listeners again after each start.
		if (sRunning) {
			stopLocationManager();
		}
		sRunning = true;

		String provider;
		if (mFusedLocation) {
			try {
				if (mAndroidLocationManager != null) {
					DebugLog.d("LOCATION_MANAGER", "Provider - " + FUSED_PROVIDER
							 + ", registered for location");
					mAndroidLocationManager.requestLocationUpdates(
							  FUSED_PROVIDER, UPDATE_INTERVAL, LOCATION_DISTANCE_CHANGE, this);
				}
			} catch (IllegalArgumentException e) {
				DebugLog.ex(e, "LOCATION_MANAGER", "Failed to get location with Fused Provider");
				// Cleared before the retry so the recursive call takes the criteria branch and
				// cannot loop back here.
				mFusedLocation = false;
				startLocationManager(fineAccuracy);
			}
		} else if (mAndroidLocationManager != null) {
			final Criteria criteria = new Criteria();
			if (fineAccuracy) {
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
			} else {
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			}
			// Only enabled providers are considered; null when none matches or location is off,
			// and then nothing is registered.
			provider = mAndroidLocationManager.getBestProvider(criteria, true);

			DebugLog.d("LOCATION_MANAGER", "Provider - " + provider
					 + ((provider != null) ? ", registered for location" :
					 ", no location provider or location turned off"));
			if (provider != null) {
				mAndroidLocationManager.requestLocationUpdates(
						  provider, UPDATE_INTERVAL, LOCATION_DISTANCE_CHANGE, this);
			}
		}
	}

	/**
	 * Stop location manager.
	 */
	public void stopLocationManager() {
		DebugLog.method(7, "LOCATION_MANAGER");
		sRunning = false;
		// Location stopped so we no longer need updates from it.
		if (mAndroidLocationManager != null) {
			mAndroidLocationManager.removeUpdates(this);
		}
		if (sLocationListeners != null && sLocationListeners.size() > 0) {
			sLocationListeners.clear();
		}
	}

	/**
	 * Checks current preferred location setting for isLocationEnabled mode.
	 *
	 * @return True if device settings have any non-passive location provider turned on.
	 */
	public boolean isLocationEnabled() {
		// The passive provider is skipped because it only relays fixes requested by others, so it
		// alone does not mean location is on.
		boolean enabled = false;

		if (mAndroidLocationManager != null) {

			List<String> providers = mAndroidLocationManager.getAllProviders();
			DebugLog.d("LOCATION_MANAGER", providers);
			for (String provider : providers) {
				DebugLog.d("LOCATION_MANAGER", provider, mAndroidLocationManager.isProviderEnabled(provider));
				if (!android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					if (mAndroidLocationManager.isProviderEnabled(provider)) {
						enabled = true;
						break;
					}
				}
			}
		}
		return enabled;
	}

	/**
	 * Checks to see if manager location information has been updated.
	 *
	 * @return True when location has been updated; false otherwise.
	 */
	public boolean hasLocationUpdated() {
		DebugLog.method(5, "LOCATION_MANAGER", mLatitude, mLongitude, sCurrentLocation);
		boolean hasUpdated = false;
		// A manual location counts whether or not providers are enabled. A cached fix counts only
		// while a non-passive provider is on.
		if ((mLatitude != 0.0 && mLongitude != 0.0)
				  || (sCurrentLocation != null && sCurrentLocation.getLatitude() != 0.0
				  && sCurrentLocation.getLongitude() != 0.0 && isLocationEnabled())) {
			hasUpdated = true;
		}
		DebugLog.method(6, "LOCATION_MANAGER", hasUpdated);
		return hasUpdated;
	}

	/**
	 * Update location, be preparing lat and long settings for the location manager.
	 *
	 * @param updateWhenExpired If set to true will only renew location data when the current one
	 *                          has expired; else will always renew it.
	 */
	public void updateLocation(final boolean updateWhenExpired) {
		DebugLog.method(5, "LOCATION_MANAGER");
		// Clears any manual location so the getters fall back to the cached platform fix.
		mLatitude = 0.0;
		mLongitude = 0.0;
		Location location = getLocation(updateWhenExpired);
		DebugLog.method(6, "LOCATION_MANAGER", location);
	}

	/**
	 * Gets users current location.
	 *
	 * @param updateWhenExpired True to renew the location only when it is missing or expired;
	 *                          false to always renew it.
	 * @return Current location otherwise null if unable to get the location.  Do not count on this
	 * returning with the latest location, always register with location listener for that effect.
	 */
	private Location getLocation(final boolean updateWhenExpired) {
		DebugLog.method(5, "LOCATION_MANAGER", sCurrentLocation);
		// With updateWhenExpired false the cache is always rebuilt; otherwise only when it is
		// missing or older than UPDATE_INTERVAL.
		if (!updateWhenExpired || hasTimeExpired(sCurrentLocation)) {
			renewCurrentLocation();
		}
		DebugLog.method(6, "LOCATION_MANAGER", sCurrentLocation);

		// Let registered listeners know of any changes, unless a listener called back in here
		if (!mNotifyingListeners) {
			mNotifyingListeners = true;
			try {
				updateLocationListeners(sCurrentLocation);
			} finally {
				mNotifyingListeners = false;
			}
		}

		// Passed out the managers current location, may not be the latest, check with listeners
		// or use add listener for use with UI elements to process location updates.
		return sCurrentLocation;
	}

	/**
	 * Renew the current location data from the most accurate last known location of the enabled
	 * providers.  Falls back to a zero location if none is available.
	 */
	private void renewCurrentLocation() {
		double longitude = 0.0, latitude = 0.0;
		// Result when no enabled provider has a last known fix: a location at 0.0, 0.0 that
		// hasLocationUpdated treats as not updated.
		Location currentLocation = new Location("");
		try {
			float bestAccuracy = Float.MAX_VALUE;
			// A null system manager throws here. The catch below turns that into the zero
			// location.
			final List<String> providers = mAndroidLocationManager.getAllProviders();
			for (String provider : providers) {
				if (mAndroidLocationManager.isProviderEnabled(provider)) {
					final Location location = mAndroidLocationManager.getLastKnownLocation(provider);
					DebugLog.v("LOCATION_MANAGER", "Provider - " + provider + ", Location = "
							  + ((location != null) ? location.toString() : "UNKOWN"));
					if (location != null) {
						final float accuracy = location.getAccuracy();
						// The smallest accuracy radius wins. For example, gps at 20 m beats
						// network at 500 m; ties keep the provider seen first.
						if (accuracy < bestAccuracy) {
							currentLocation = location;
							longitude = currentLocation.getLongitude();
							latitude = currentLocation.getLatitude();
							bestAccuracy = accuracy;
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLog.ex(e);
			// Coordinates on the object chosen so far are forced to 0.0, so a failure never
			// publishes a partial result.
			longitude = 0.0;
			latitude = 0.0;
		}
		currentLocation.setLongitude(longitude);
		currentLocation.setLatitude(latitude);
		sCurrentLocation = currentLocation;
	}

	/**
	 * Set users location by latitude and longitude.
	 *
	 * @param lat Latitude to set to.
	 * @param lng Longitude to set to.
	 */
	public void setLocation(final double lat, final double lng) {
		DebugLog.method(7, "LOCATION_MANAGER", lat, lng);
		mLatitude = lat;
		mLongitude = lng;
	}

	/**
	 * Set users current location by address.
	 *
	 * @param addr Address with location lat and long data set.
	 */
	public void setLocation(final Address addr) {
		setLocation(addr.getLatitude(), addr.getLongitude());
	}

	/**
	 * Get current latitude, not thread safe getter.  If location was set by the
	 * #setLocation(Address addr) or setLocation(double lat, double lng) you will always
	 * get the assigned location, else it will be last known non updated/latest location.
	 * <p/>
	 * It will renew the location if latitude is 0 and the current location expired; it may not be
	 * the latest, so it is highly recommended to use the registered listener for the latest changes
	 * in location.
	 *
	 * @return Latitude.
	 */
	public double getCurrentLatitude() {
		double latitude = mLatitude;
		// 0.0 means no manual latitude; the cached fix is used, renewed first if expired.
		if (latitude == 0.0) {
			final Location location = getLocation(true);
			if (location != null) {
				latitude = location.getLatitude();
			}
		}
		return latitude;
	}

	/**
	 * Get current longitude, not thread safe getter.  If location was set by the
	 * #setLocation(Address addr) or setLocation(double lat, double lng) you will always
	 * get the assigned location, else it will be last known non updated location.
	 * <p/>
	 * It will renew the location if longitude is 0 and the current location expired; it may not be
	 * the latest, so it is highly recommended to use the registered listener for the latest changes
	 * in location.
	 *
	 * @return Longitude.
	 */
	public double getCurrentLongitude() {
		double longitude = mLongitude;
		// 0.0 means no manual longitude; the cached fix is used, renewed first if expired.
		if (longitude == 0.0) {
			final Location location = getLocation(true);
			if (location != null) {
				longitude = location.getLongitude();
			}
		}
		return longitude;
	}

	/**
	 * Gets the addresses for the current location.
	 *
	 * @param context Current application context.
	 * @return Addresses for the current location or null if unavailable.
	 */
	public List<Address> getLocationList(final Context context) {
		final Location location = getLocation(true);
		List<Address> addr = null;
		if (location != null) {
			addr = LocationUtilities.getLocationList(
					  context, location.getLatitude(), location.getLongitude());
		}
		return addr;
	}

	/**
	 * Add location listener.
	 *
	 * @param listener Location listener to register, duplicates are not permitted.
	 */
	public synchronized void addLocationListener(final LocationListener listener) {
		if (listener != null) {
			if (sLocationListeners == null) {
				sLocationListeners = new ArrayList<LocationListener>();
			}
			// Duplicates are detected with equals, so the same listener is notified once.
			if (!sLocationListeners.contains(listener)) {
				sLocationListeners.add(listener);
			}
		}
	}

	/**
	 * Remove location listener.
	 *
	 * @param listener Location listener to remove.
	 */
	public synchronized void removeLocationListener(final LocationListener listener) {
		if (listener != null && sLocationListeners != null) {
			sLocationListeners.remove(listener);
		}
	}

	/**
	 * The registered listeners as they are now, copied under the lock that add and remove take, so
	 * a listener may add or remove one while they are told; null when none was ever added.
	 */
	private synchronized List<LocationListener> copyOfLocationListeners() {
		return (sLocationListeners != null) ? new ArrayList<LocationListener>(sLocationListeners) : null;
	}

	/**
	 * Update location listeners, when location has been changed.
	 *
	 * @param location New location.
	 */
	private void updateLocationListeners(final Location location) {
		final List<LocationListener> listeners = copyOfLocationListeners();
		if (listeners != null && listeners.size() > 0) {
			for (LocationListener listener : listeners) {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		}
	}

	/**
	 * Check if interval has expired between last update and current time.
	 *
	 * @param location Location time to test expired different for.
	 * @return True if interval has expired; false otherwise.
	 */
	private boolean hasTimeExpired(final Location location) {
		DebugLog.method(5, "LOCATION_MANAGER", location);
		// No location yet or it expired
		boolean hasTimeExpired = true;
		if (location != null) {
			long timeSinceUpdate = LocationUtilities.ageInMillis(location);
			DebugLog.d("LOCATION_MANAGER", timeSinceUpdate);
			// An age below 600,000 ms keeps the cached fix. A negative age, from a wall clock
			// moved backwards, also counts as fresh.
			if (timeSinceUpdate < UPDATE_INTERVAL) {
				hasTimeExpired = false;
			}
		}
		DebugLog.method(6, "LOCATION_MANAGER", hasTimeExpired);
		return hasTimeExpired;
	}

	@Override
	public void onLocationChanged(final Location location) {
		DebugLog.method(7, "LOCATION_MANAGER", location);
		if (DebugLog.isInDebugMode()) {
			Toast.makeText(mContext, "Got Location :: " + location, Toast.LENGTH_SHORT).show();
		}
		// Replaces the cache as delivered, including its timestamp, which resets the expiry check.
		sCurrentLocation = location;
		updateLocationListeners(sCurrentLocation);
	}

	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras) {
		DebugLog.method(7, "LOCATION_MANAGER", provider, status, extras);
		if (DebugLog.isInDebugMode()) {
			Toast.makeText(mContext, "Status Changed :: " + provider + ", " + status, Toast.LENGTH_SHORT).show();
		}
		// Every status is passed on to the registered listeners.
		if (sLocationListeners != null && sLocationListeners.size() > 0) {
			for (LocationListener listener : copyOfLocationListeners()) {
				if (listener != null) {
					listener.onStatusChanged(provider, status, extras);
				}
			}
		}
	}

	@Override
	public void onProviderEnabled(final String provider) {
		DebugLog.method(7, "LOCATION_MANAGER", provider);
		if (DebugLog.isInDebugMode()) {
			Toast.makeText(mContext, "Provider Enabled :: " + provider, Toast.LENGTH_SHORT).show();
		}
		if (sLocationListeners != null && sLocationListeners.size() > 0) {
			for (LocationListener listener : copyOfLocationListeners()) {
				if (listener != null) {
					listener.onProviderEnabled(provider);
				}
			}
		}
	}

	@Override
	public void onProviderDisabled(final String provider) {
		DebugLog.method(7, "LOCATION_MANAGER", provider);
		if (DebugLog.isInDebugMode()) {
			Toast.makeText(mContext, "Provider Disabled :: " + provider, Toast.LENGTH_SHORT).show();
		}
		if (sLocationListeners != null && sLocationListeners.size() > 0) {
			for (LocationListener listener : copyOfLocationListeners()) {
				if (listener != null) {
					listener.onProviderDisabled(provider);
				}
			}
		}
	}
}
