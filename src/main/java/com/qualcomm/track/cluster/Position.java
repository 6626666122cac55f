/*
 * Pairs a Latitude with a Longitude. The copy constructor builds new coordinate objects, while the
 * no-argument constructor leaves both null.
 */
package com.qualcomm.track.cluster;

public final class Position {
    private Latitude latitude;
    private Longitude longitude;

    public Position() {
    }

    public Position(double lat, double lon) {
        latitude = new Latitude(lat);
        longitude = new Longitude(lon);
    }

    public Position(Position p) {
        latitude = new Latitude(p.latitude);
        longitude = new Longitude(p.longitude);
    }

    public final Latitude getLatitude() {
        return latitude;
    }

    public final Longitude getLongitude() {
        return longitude;
    }

    /**
     * Compares the stored degrees exactly, so longitudes -10 and 350 (both stored as 350) count as
     * the same place.
     */
    public final boolean isSamePlace(Position other) {
        return latitude.isEqualTo(other.latitude) && longitude.isEqualTo(other.longitude);
    }
}
