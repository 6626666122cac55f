package com.zalsavo.faar.service.location.geofence;

import android.location.Location;

import com.zalsavo.faar.service.location.LocationFix;

/**
 * Distances in meters on the WGS84 ellipsoid, as android.location.Location computes them.
 */
public final class GeoDistance {

	public static float distanceBetween(LocationFix first, LocationFix second) {
		return distance(first.getLatitude(), first.getLongitude(), second.getLatitude(), second.getLongitude());
	}

	public static float distance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
		float[] results = new float[1];
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
		return results[0];
	}
}
