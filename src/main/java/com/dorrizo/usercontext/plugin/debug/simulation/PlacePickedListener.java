/*
 * Callback through which a place picker reports the chosen place and its type.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceType;

public interface PlacePickedListener {
    public void selectedPlace(PlaceType placeType, Place place);
}
