package com.google.android.gms.maps.model;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. */
public final class CircleOptions {
    LatLng mCenter;
    double mRadius;
    float mStrokeWidth;
    int mStrokeColor;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }
}
