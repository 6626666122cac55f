package com.zalsavo.faar.service.location.geofence;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.service.location.LocationFix;

/**
 * Geometry of a circular fence: a center and a radius in meters.
 */
public final class CircleGeofence {

	private final GeoDistance geoDistance;

	public CircleGeofence(GeoDistance geoDistance) {
		this.geoDistance = geoDistance;
	}

	private float distanceToCenter(GeoFenceCircle circle, LocationFix fix) {
		return geoDistance.distance(circle.getLocation().getLatitude(), circle.getLocation().getLongitude(),
				fix.getLatitude(), fix.getLongitude());
	}

	public boolean isInside(GeoFenceCircle circle, LocationFix fix) {
		return distanceToCenter(circle, fix) <= circle.getRadius();
	}

	/**
	 * Meters from the fix to the circle's edge; 0 inside.
	 */
	public float distanceToFence(GeoFenceCircle circle, LocationFix fix) {
		return Math.max(0f, distanceToCenter(circle, fix) - circle.getRadius());
	}

	public float extent(GeoFenceCircle circle) {
		return circle.getRadius();
	}
}
