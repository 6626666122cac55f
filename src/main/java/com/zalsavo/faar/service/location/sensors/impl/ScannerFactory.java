package com.zalsavo.faar.service.location.sensors.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalsavo.faar.service.location.LocationFix;

/**
 * Access to the platform LocationManager for the sensors: single fixes, continuous updates and
 * last known locations, converted to LocationFix. A provider that is off or not permitted yields
 * nothing rather than an exception.
 */
public final class ScannerFactory {

	public interface FixCallback {
		void onFix(LocationFix fix);
	}

	private final LocationManager locationManager;

	public ScannerFactory(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	static LocationFix toFix(Location location) {
		return new LocationFix(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
				location.getProvider(), location.getTime());
	}

	public boolean isProviderEnabled(String provider) {
		try {
			return locationManager.isProviderEnabled(provider);
		} catch (RuntimeException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public boolean requestSingleFix(String provider, final FixCallback callback) {
		if (!isProviderEnabled(provider)) {
			return false;
		}
		try {
			locationManager.requestSingleUpdate(provider, new Listener(callback), Looper.getMainLooper());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public LocationListener listen(String provider, FixCallback callback) {
		Listener listener = new Listener(callback);
		try {
			locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
			return listener;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void stopListening(LocationListener listener) {
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
	}

	public LocationFix getLastKnownFix(String provider) {
		try {
			Location location = locationManager.getLastKnownLocation(provider);
			return location == null ? null : toFix(location);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static final class Listener implements LocationListener {
		private final FixCallback callback;

		Listener(FixCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onLocationChanged(Location location) {
			callback.onFix(toFix(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
