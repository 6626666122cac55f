package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. Answers that Play services are missing, as on a device without them. */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
