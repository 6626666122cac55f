/*
 * Stores one on/off flag for place-event simulation in the preference store named
 * GeofencePreferences, through the base wrapper's boolean accessors.
 */
package com.dorrizo.usercontext.plugin;

import android.content.Context;

import com.dorrizo.usercontext.privateapi.plugin.BasePluginSharedPreferenceWrapper;

public class GeofenceSharedPreferences extends BasePluginSharedPreferenceWrapper {
    private static String PLACE_EVENTS_SIMULATION_KEY = "place_events_simulation_key";
    /**
     * Passed to the base wrapper as the store name.
     */
    public static String GEOFENCE_PREFERENCE_NAME = "GeofencePreferences";

    public GeofenceSharedPreferences(Context context) {
        super(context, GEOFENCE_PREFERENCE_NAME);
    }

    public void setPlaceEventSimulationOn() {
        super.putBoolean(PLACE_EVENTS_SIMULATION_KEY, true);
    }

    public void setPlaceEventSimulationOff() {
        super.putBoolean(PLACE_EVENTS_SIMULATION_KEY, false);
    }

    public boolean isPlaceEventSimulationOn() {
        // Reads as false until either setter has run.
        return super.getBoolean(PLACE_EVENTS_SIMULATION_KEY, false);
    }
}
