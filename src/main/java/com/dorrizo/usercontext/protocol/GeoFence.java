package com.dorrizo.usercontext.protocol;

/**
 * Base of the geofence shapes. A bare GeoFence stands for a fence the app is not shown.
 */
public class GeoFence {

    @Override
    public String toString() {
        return "GeoFence";
    }
}
