package com.google.android.gms.maps;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. */
public final class UiSettings {
    private boolean mTiltGesturesEnabled = true;
    private boolean mMyLocationButtonEnabled = true;

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
