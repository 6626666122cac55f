/*
 * Declares debug controls that turn simulated place events on or off and queue one event with a
 * delay.
 */
package com.dorrizo.usercontext.privateapi.places;

import com.dorrizo.usercontext.protocol.PlaceEvent;

public interface GeofenceDebugProcessor {

	void placeEventSimulationOn();
	void placeEventSimulationOff();
	void generatePlaceEvent(PlaceEvent event, long delayMilliseconds);
}
