package com.google.android.gms.maps;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. */
public final class UiSettings {
}
