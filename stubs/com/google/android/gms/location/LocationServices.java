package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. No last location is known. */
public class LocationServices {
    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }
    }
}
