package com.dorrizo.usercontext;

/**
 * Registers and removes listeners for changed and deleted private places.
 */
public interface ContextPlaceNotifier {

    void addPlaceListener(PlaceListener placeListener);

    void removePlaceListener(PlaceListener placeListener);
}
