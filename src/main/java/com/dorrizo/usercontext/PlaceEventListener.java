package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.PlaceEvent;

/**
 * Implemented by the app to be told of place arrivals and departures.
 */
public interface PlaceEventListener {

    void placeEvent(PlaceEvent placeEvent);
}
