package com.zalsavo.faar.service.location.geofence;

import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.service.location.LocationFix;

import java.util.List;

/**
 * Geometry of a polygon fence. Inside uses ray casting on latitude and longitude; distances to the
 * edges are measured on a local flat projection around the fix, which is accurate for fences of a
 * few kilometers.
 */
public final class PolygonExtent {

	private static final double METERS_PER_DEGREE = 111320.0;

	private final GeoDistance geoDistance;

	public PolygonExtent(GeoDistance geoDistance) {
		this.geoDistance = geoDistance;
	}

	public boolean isInside(List<Location> vertices, LocationFix fix) {
		double x = fix.getLongitude();
		double y = fix.getLatitude();
		boolean inside = false;
		for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
			double xi = vertices.get(i).getLongitude(), yi = vertices.get(i).getLatitude();
			double xj = vertices.get(j).getLongitude(), yj = vertices.get(j).getLatitude();
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}

	/**
	 * Meters from the fix to the nearest edge; 0 inside.
	 */
	public float distanceToFence(List<Location> vertices, LocationFix fix) {
		if (isInside(vertices, fix)) {
			return 0f;
		}
		double cosLat = Math.cos(Math.toRadians(fix.getLatitude()));
		double best = Double.MAX_VALUE;
		for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
			double ax = (vertices.get(j).getLongitude() - fix.getLongitude()) * cosLat * METERS_PER_DEGREE;
			double ay = (vertices.get(j).getLatitude() - fix.getLatitude()) * METERS_PER_DEGREE;
			double bx = (vertices.get(i).getLongitude() - fix.getLongitude()) * cosLat * METERS_PER_DEGREE;
			double by = (vertices.get(i).getLatitude() - fix.getLatitude()) * METERS_PER_DEGREE;
			best = Math.min(best, distanceToSegment(ax, ay, bx, by));
		}
		return (float) best;
	}

	/**
	 * Distance from the origin to the segment a-b.
	 */
	private static double distanceToSegment(double ax, double ay, double bx, double by) {
		double dx = bx - ax, dy = by - ay;
		double lengthSquared = dx * dx + dy * dy;
		double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
		return Math.hypot(ax + t * dx, ay + t * dy);
	}

	/**
	 * The polygon's size: the greatest distance from the mean of the vertices to a vertex.
	 */
	public float extent(List<Location> vertices) {
		double latitude = 0, longitude = 0;
		for (Location vertex : vertices) {
			latitude += vertex.getLatitude();
			longitude += vertex.getLongitude();
		}
		latitude /= vertices.size();
		longitude /= vertices.size();
		float extent = 0f;
		for (Location vertex : vertices) {
			extent = Math.max(extent, geoDistance.distance(latitude, longitude, vertex.getLatitude(), vertex.getLongitude()));
		}
		return extent;
	}
}
