/*
 * Describes a circle by a center point and a radius, with value equality: centers must match by
 * GeoPoint equality and radii are compared within a tolerance, with nulls handled on both sides.
 */
package com.fenrirel.geo;

public final class Circle extends Shape {
	
	private GeoPoint center;
	private Double radius;
	
	public final GeoPoint getCenter() {
		return center;
	}
	
	public final void setCenter(GeoPoint center) {
		this.center = center;
	}
	public final Double getRadius() {
		return radius;
	}
	
	public final void setRadius(Double radius) {
		this.radius = radius;
	}
	/**
	 * The radius adds only whether it is null, not its value, because equals compares radii within
	 * a tolerance and close but unequal values must still hash alike; the center's part comes from
	 * GeoPoint's hash.
	 */
	@Override
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		
		result = prime * result
					+ ((center == null) ? 0 : center.hashCode());
	
		result = prime * result
				+ ((radius == null) ?  0 : 1);
	
		return result;
	}
	
	@Override
	public final boolean equals(final Object obj) {
		boolean equal = true;
		
		if (this == obj) {
			equal = true;
		} else if (obj == null) {
			equal = false;
		} else if (getClass() != obj.getClass()) {
			equal = false;
		} else {
			Circle other = (Circle) obj;
			//center
			if (center == null) {
				if (other.center != null) {
					return false;
				}
			} else if (!center.equals(other.center)) {
				return false;
			}
			//radius
			if (radius == null) {
				if (other.radius != null) {
					equal = false;
				}
			} else if (other.radius == null) {
				equal = false;
			} else {
				double precision = 0.0001;
				double delta = Math.abs(radius - other.radius);
				if (delta > (1  - precision)) {
					equal = false;
				}
			}
		}
		
		return equal;
	}
	
}
