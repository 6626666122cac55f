package com.google.android.gms.maps.model;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
