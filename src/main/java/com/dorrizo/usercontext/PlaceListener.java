package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.Place;

/**
 * Implemented by the app to be told when a private place changes or is deleted.
 */
public interface PlaceListener {

    void placeChanged(Place place);

    void placeDeleted(Long placeId);
}
