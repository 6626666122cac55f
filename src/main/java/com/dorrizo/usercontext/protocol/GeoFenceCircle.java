package com.dorrizo.usercontext.protocol;

/**
 * A circular geofence: center in degrees, radius in meters.
 */
public class GeoFenceCircle extends GeoFence {

    private double latitude;
    private double longitude;
    private int radius;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "GeoFenceCircle [latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius + "]";
    }
}
