package com.dorrizo.usercontext.internal.place.privateapi;

import com.dorrizo.usercontext.protocol.PlaceEvent;

/**
 * Told of each place arrival or departure.
 */
public interface UserContextPlaceEventListener {

	void notifyPlaceEvent(PlaceEvent event);
}
