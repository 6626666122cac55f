package com.google.android.gms.maps.model;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. */
public final class Marker {
    private final String mId;
    private final LatLng mPosition;

    public Marker(String id, LatLng position) {
        mId = id;
        mPosition = position;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
