/*
 * Holds the shared logic for place events: subclasses build an event in logPlaceEvent, take its id
 * from nextEventId and pass it to recordEvent, which caches it and then tells the listener group.
 * As a PlaceListener2 it prunes the events of vanished places on every place-list change. It
 * answers queries for the latest and the currently active events from the cache.
 */
package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ListenerRegistry;
import com.zalsavo.faar.service.place.ActivePlaceEventComparator;
import com.zalsavo.faar.service.place.PlaceListener2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractPlaceEventService extends ListenerRegistry<PrivatePlaceEvent>
    implements PlaceEventSource, PlaceListener2 {

    private final PlaceEventListener2 listenerGroup;
    private final PlaceEventCache cache;

    /**
     * The field is static, so ids keep increasing across every subclass instance in the process.
     */
    private static final AtomicLong lastEventId = new AtomicLong();
    
    public AbstractPlaceEventService(PlaceEventCache cache, PlaceEventListener2 listenerGroup) {
        this.cache = cache;
        this.listenerGroup = listenerGroup;
    }

    /**
     * Clock milliseconds, bumped past the previous id, so two events logged in the same
     * millisecond get distinct ids and cache keys.
     */
    protected static long nextEventId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastEventId.get();
            // With now at 1000 and last at 1000 this gives 1001, and if the clock has stepped back
            // to 990 it still gives 1001. A failed compareAndSet means another thread moved the
            // value, so the loop retries.
            long next = Math.max(now, last + 1);
            if (lastEventId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    protected final void recordEvent(PrivatePlaceEvent privatePlaceEvent) {
        cache.putEvent(privatePlaceEvent);
        
        listenerGroup.notifyListeners(privatePlaceEvent);
    }

    @Override
    public final void onPrivatePlacesUpdated(List<PrivatePlace> places) {
        // Pruning runs first, so by the time the listener group hears of the change the cache no
        // longer holds events for removed places.
        cache.removeEventsForPlaces(places);        
        listenerGroup.notifyPlacesChanged(places);
    }

    @Override
    public final List<PrivatePlaceEvent> getLatestEvents() {
        return cache.getAll();
    }
    
    @Override
    public final List<PrivatePlaceEvent> getActiveEvents() {
        List<PrivatePlaceEvent> events = cache.getAll();
        // getAll hands back a fresh list, so sorting it leaves the cache untouched. The loop below
        // relies on this order: with AT, LEFT, AT for one place, the second AT is the one that
        // remains.
        Collections.sort(events, new ActivePlaceEventComparator());
        
        // a place is active while its last AT event is not followed by a LEFT event
        Map<Long, PrivatePlaceEvent> eventMap = new HashMap<Long, PrivatePlaceEvent>();
        for (PrivatePlaceEvent event : events) {
            if (PlaceEventType.AT.name().equals(event.getType())) {
                eventMap.put(event.getPlaceId(), event);
            } else if (PlaceEventType.LEFT.name().equals(event.getType())) {
                eventMap.remove(event.getPlaceId());
            }
        }
        return new ArrayList<PrivatePlaceEvent>(eventMap.values());
    }
}
