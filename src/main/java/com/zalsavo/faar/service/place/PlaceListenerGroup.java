/*
 * Fans out private-place updates to a set of PlaceListener2 instances fixed at construction; the
 * no-argument form builds an empty group on which updates do nothing.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.ArrayList;
import java.util.List;

public final class PlaceListenerGroup implements PlaceListener2 {
    
    private List<PlaceListener2> listeners;

    public PlaceListenerGroup() {
        listeners = new ArrayList<PlaceListener2>();
    }

    public PlaceListenerGroup(PlaceListener2... placeListeners) {
        listeners = new ArrayList<PlaceListener2>();
        for (PlaceListener2 privatePlaceListener : placeListeners) {
            listeners.add(privatePlaceListener);
        }
    }

    @Override
    public final void onPrivatePlacesUpdated(List<PrivatePlace> privatePlaces) {
        // Listeners are called in constructor-argument order, and each receives the same list
        // instance.
        for (PlaceListener2 placeListener : listeners) {
            placeListener.onPrivatePlacesUpdated(privatePlaces);
        }
    }
}
