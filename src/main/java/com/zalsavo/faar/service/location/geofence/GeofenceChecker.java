package com.zalsavo.faar.service.location.geofence;

import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.LocationFix;

/**
 * Measures a fix against a place's fence: its polygon when it has at least three points, else its
 * circle. A place with neither fence is never inside and infinitely far.
 */
public final class GeofenceChecker {

	private final CircleGeofence circles;
	private final PolygonExtent polygons;

	public GeofenceChecker(CircleGeofence circles, PolygonExtent polygons) {
		this.circles = circles;
		this.polygons = polygons;
	}

	private static boolean hasPolygon(Place place) {
		GeoFencePolygon polygon = place.getGeoFencePolygon();
		return polygon != null && polygon.getLocations() != null && polygon.getLocations().size() >= 3;
	}

	private static boolean hasCircle(Place place) {
		return place.getGeoFenceCircle() != null && place.getGeoFenceCircle().getLocation() != null;
	}

	public boolean isInside(Place place, LocationFix fix) {
		if (hasPolygon(place)) {
			return polygons.isInside(place.getGeoFencePolygon().getLocations(), fix);
		}
		return hasCircle(place) && circles.isInside(place.getGeoFenceCircle(), fix);
	}

	public float distanceToFence(Place place, LocationFix fix) {
		if (hasPolygon(place)) {
			return polygons.distanceToFence(place.getGeoFencePolygon().getLocations(), fix);
		}
		return hasCircle(place) ? circles.distanceToFence(place.getGeoFenceCircle(), fix) : Float.MAX_VALUE;
	}

	public float fenceExtent(Place place) {
		if (hasPolygon(place)) {
			return polygons.extent(place.getGeoFencePolygon().getLocations());
		}
		return hasCircle(place) ? circles.extent(place.getGeoFenceCircle()) : 0f;
	}
}
