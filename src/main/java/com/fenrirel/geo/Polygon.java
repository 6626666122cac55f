/*
 * Keeps a polygon as an ordered list of GeoPoint vertices.
 */
package com.fenrirel.geo;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Shape {
	
	private List<GeoPoint> points;

	public Polygon() {
	}
	
	public List<GeoPoint> getPoints() {
		return points;
	}

	public void setPoints(List<GeoPoint> points) {
		this.points = points;
	}
	
	/**
	 * Creates the list on first use, so points can be added without a prior setPoints call.
	 */
	public void addPoint(GeoPoint point) {
		if (points == null) {
			points = new ArrayList<GeoPoint>();
		}
		points.add(point);
	}
}
