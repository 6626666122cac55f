package com.dorrizo.usercontext;

/**
 * Registers and removes listeners for place arrivals and departures.
 */
public interface ContextPlaceEventNotifier {

    void addPlaceEventListener(PlaceEventListener placeEventListener);

    void removePlaceEventListener(PlaceEventListener placeEventListener);
}
