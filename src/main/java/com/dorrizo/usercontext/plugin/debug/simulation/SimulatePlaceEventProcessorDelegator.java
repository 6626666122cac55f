/*
 * Turns place event simulation on or off and schedules simulated place events by forwarding to the
 * geofence debug processor from the private core connector. The on and off calls first persist the
 * setting in the geofence shared preferences. The stored flag, which the simulation view reads to
 * restore its toggle, then matches the processor state.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import android.content.Context;

import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.plugin.GeofenceSharedPreferences;
import com.dorrizo.usercontext.privateapi.PrivateCoreConnector;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessor;
import com.dorrizo.usercontext.protocol.PlaceEvent;

/**
 * Delegates calls to geofence debug processor
 */
public class SimulatePlaceEventProcessorDelegator {

    private final GeofenceDebugProcessor geofenceDebugProcessor;
    private final GeofenceSharedPreferences preferences;

    public SimulatePlaceEventProcessorDelegator(Context context, PrivateCoreConnector privateCoreConnector) {
        this.geofenceDebugProcessor = privateCoreConnector.getGeofenceDebugProcessor();
        preferences = GeoFencePluginFactory.getGeofenceSharedPreferences(context);
    }

    public void placeEventSimulationOn() {
        preferences.setPlaceEventSimulationOn();
        geofenceDebugProcessor.placeEventSimulationOn();
    }

    public void placeEventSimulationOff() {
        preferences.setPlaceEventSimulationOff();
        geofenceDebugProcessor.placeEventSimulationOff();
    }

    /**
     * Passed straight to the processor without touching preferences. The delay is in milliseconds,
     * for example 10000 for ten seconds.
     */
    public void generatePlaceEvent(PlaceEvent placeEvent, long delayInMilliseconds) {
        geofenceDebugProcessor.generatePlaceEvent(placeEvent, delayInMilliseconds);
    }
}
