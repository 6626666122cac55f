/*
 * Stores place events in a ProcessorCache under the named store, bounded by the element limits set
 * in the Context constructor, and returns them sorted. Events are keyed by their own id, and
 * removeEventsForPlaces drops every event whose place id is missing from a given place list.
 */
package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;
import com.zalsavo.faar.service.place.PlaceEventComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceEventCache extends ProcessorCache<PrivatePlaceEvent> {

    public PlaceEventCache() {
    }

    public PlaceEventCache(Context context) {
        super(context, "com.zalsavo.faar.cache.PrivatePlaceEvent", PrivatePlaceEvent.class);
        getCache().setMaxElements(200);
        getCache().setMaxElementsBuffer(100);
        
    }

    @Override
    public final List<PrivatePlaceEvent> getAll() {
        List<PrivatePlaceEvent> privatePlaceEvents = new ArrayList<PrivatePlaceEvent>();
        List<PrivatePlaceEvent> cachedPrivatePlaceEvents = getCache().getAll();
        // The events are copied into a new list, so callers can sort or change the result without
        // touching the cached data.
        privatePlaceEvents.addAll(cachedPrivatePlaceEvents);
        Collections.sort(privatePlaceEvents, new PlaceEventComparator());

        return privatePlaceEvents;
    }
    
    public final void putEvent(PrivatePlaceEvent event) {
        getCache().put(generateKey(event.getId()), event);
    }

    /**
     * An empty place list removes every event. With places 3 and 5, an event for place 4 is
     * removed, while events for places 3 and 5 stay.
     */
    public final void removeEventsForPlaces(List<PrivatePlace> places) {
        List<Long> privatePlaceIds = new ArrayList<Long>();
        for (PrivatePlace privatePlace : places) {
            privatePlaceIds.add(privatePlace.getId());
        }       
        List<Long> privatePlacesToDelete = findOrphanEventIds(privatePlaceIds);
        for (Long privatePlaceEventId : privatePlacesToDelete) {
            remove(privatePlaceEventId);
        }
    }

    private List<Long> findOrphanEventIds(List<Long> privatePlaceIds) {

        List<Long> orphans = new ArrayList<Long>();

        List<PrivatePlaceEvent> eventsToRemove = getCache().getAll();

        for (PrivatePlaceEvent placeEvent : eventsToRemove) {
            // List.contains matches with equals, and it matches null against null, so an event
            // with a null place id is kept only if the list holds a null id.
            if (!privatePlaceIds.contains(placeEvent.getPlaceId())) {
                orphans.add(placeEvent.getId());
            }
        }
        return orphans;
    }
}
