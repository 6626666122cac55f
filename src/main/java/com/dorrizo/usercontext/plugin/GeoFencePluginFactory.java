/*
 * Keeps one geofence permission processor, one geofence preferences wrapper and one properties
 * object in static fields, each built on its first request.
 */
package com.dorrizo.usercontext.plugin;

import android.content.Context;

import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.GeofencePermissionProcessor;

public class GeoFencePluginFactory {
    private static GeofencePermissionProcessor processor;
    private static GeofenceSharedPreferences preferences;
    private static UserContextProperties properties;


    public static GeofencePermissionProcessor getGeofencePermissionProcessor(Context context) {
        // Only the context of the first call is used; later callers get the cached instance
        // whatever context they pass, which is how GeofencePlugin and other callers share one
        // processor.
        if (processor == null) {
            processor = new GeofencePermissionProcessor(context);
        }
        return processor;
    }

    public static GeofenceSharedPreferences getGeofenceSharedPreferences(Context context) {
        if(preferences == null) {
            preferences = new GeofenceSharedPreferences(context);
        }
        return preferences;
    }

    public static UserContextProperties getUserContextProperties(Context context) {
        if(properties == null) {
            properties = new UserContextProperties(context);
        }
        return properties;
    }
}
