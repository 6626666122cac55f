/*
 * Holds a latitude/longitude pair with tolerant equality: two points are equal when each
 * coordinate is null on both sides or differs by at most 0.000001. Hashing depends only on which
 * coordinates are null, so it agrees with that tolerance.
 */
package com.fenrirel.geo;

public class GeoPoint {
	
	private Double latitude;
	private Double longitude;
	
	/**
	 * Init to 0.0 / 0.0
	 */
	public GeoPoint() {
		latitude = 0D;
		longitude = 0D;
	}
	
	public GeoPoint(Double latitude, Double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Uses only the null-ness of each coordinate, so every point with both values set hashes the
	 * same, which keeps points that are equal within tolerance in one bucket.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		
		result = prime * result
					+ ((latitude == null) ? 0 : 1);
	
		result = prime * result
				+ ((longitude == null) ?  0 : 1);
	
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) {
		boolean equal = true;
		
		if (this == obj) {
			equal = true;
		} else if (obj == null) {
			equal = false;
		} else if (getClass() != obj.getClass()) {
			equal = false;
		} else {
			GeoPoint other = (GeoPoint) obj;
			//latitude
			if (latitude == null) {
				if (other.latitude != null) {
					return false;
				}
			} else if (other.latitude == null) {
				return false;
			} else {
				// Example: 45.0000004 and 45.0 differ by 0.0000004, so latitude matches; 45.00001
				// would not.
				double precision = 0.000001;
				double delta = Math.abs(latitude - other.latitude);
				if (delta > precision) {
					return false;
				}
			}
			//longitude
			if (longitude == null) {
				if (other.longitude != null) {
					equal = false;
				}
			} else if (other.longitude == null) {
				equal = false;
			} else {
				double precision = 0.000001;
				double delta = Math.abs(longitude - other.longitude);
				if (delta > precision) {
					equal = false;
				}
			}
		}
		
		return equal;
	}
	
	@Override
	public String toString() {
		return "[latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
