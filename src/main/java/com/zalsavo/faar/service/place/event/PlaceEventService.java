/*
 * Records place events in server mode and reports each one beyond the local cache. logPlaceEvent
 * turns a location event into a PrivatePlaceEvent, stores it and tells the listener group. It then
 * tells the registry listeners, then the connector notifier through the mapped PlaceEvent, then
 * the caller. Last it logs an analytics client event with the place id, the event type and a dwell
 * time that is non-zero only for LEFT events. Deleting the user clears the event cache.
 */
package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.protocol.analytics.EventType;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.LocationPlaceEvent;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlaceEventService extends AbstractPlaceEventService
    implements UserDeletionListener {

    /**
     * This is the same cache passed to the base class, kept here for the dwell-time scan and for
     * clearing.
     */
    private final PlaceEventCache placeEventCache;
    private final EventLogProcessor eventLog;
    private final UserContextPlaceEventNotifierImpl placeEventNotifier;
    private final PlaceEventMapper placeEventMapper;

    public PlaceEventService(PlaceEventCache placeEventCache, PlaceEventListener2 listenerGroup,
        EventLogProcessor eventLog, UserContextPlaceEventNotifierImpl placeEventNotifier,
        PlaceEventMapper placeEventMapper, ServiceContext serviceContext) {
        super(placeEventCache, listenerGroup);
        
        this.placeEventCache = placeEventCache;
        this.eventLog = eventLog;
        this.placeEventNotifier = placeEventNotifier;
        this.placeEventMapper = placeEventMapper;
    }

    @Override
    public final void userDeleted() {
        placeEventCache.clear();
    }

    @Override
    public final void logPlaceEvent(LocationPlaceEvent locationEvent,
            ServiceCallback<PrivatePlaceEvent> serviceCallback) {
        PrivatePlaceEvent privatePlaceEvent = new PrivatePlaceEvent();
        privatePlaceEvent.setPlaceId(locationEvent.getPlace().getId());
        privatePlaceEvent.setType(locationEvent.getEventType().name());
        privatePlaceEvent.setTime(locationEvent.getTimestamp());
        // Clock milliseconds are the id and cache key, bumped past the previous id so two events
        // in the same millisecond get distinct entries.
        privatePlaceEvent.setId(nextEventId());
        // recordEvent caches the event before anything else, so the dwell-time scan below already
        // sees it; the scan skips it because it is a LEFT event, not an AT event.
        recordEvent(privatePlaceEvent);
        // Registry listeners hear of the event after the listener group and before the connector
        // and the callback.
        notifyListeners(privatePlaceEvent);   

        PrivatePlace privatePlace = locationEvent.getPlace();
        PlaceEvent placeEvent = placeEventMapper.map(privatePlaceEvent,privatePlace);

        /*  Notify the User Context Connector API that an Place event has occurred
           This implementation is only used for server mode so the
           Notifier will be set.
         */
        placeEventNotifier.notifyPlaceEvent(placeEvent);

        serviceCallback.success(privatePlaceEvent);

        // The dwell time stays 0 for AT and for every other event that is not LEFT.
        Long dwellTime = 0L;

        if (PlaceEventType.LEFT.name().equals(privatePlaceEvent.getType())) {
            List<PrivatePlaceEvent> placeEvents = placeEventCache.getAll();

            Long updatedAtTime = 0L;
            Long createdAtTime = 0L;
            Long timestemp = 0L;

            // Scans the sorted events for AT entries of the same place, and timestemp ends as the
            // time of the last such entry in that order.
            for (PrivatePlaceEvent pp : placeEvents) {
                Long ppPlaceId = pp.getPlaceId();
                String ppEventType = pp.getType();
                if (PlaceEventType.AT.name().equals(ppEventType) &&
                    privatePlaceEvent.getPlaceId() == ppPlaceId) {
                    timestemp = pp.getTime();
                    if (createdAtTime == 0L) {
                        createdAtTime = timestemp;
                    }
                    else if (createdAtTime < timestemp) {
                        createdAtTime = timestemp;
                    }
                }
            }

            // dwell time is measured from the last matching AT event iterated
            dwellTime = (privatePlaceEvent.getTime() - timestemp);

            // With an AT at 1000 and this LEFT at 4000 the dwell time is 3000; an AT stamped after
            // the LEFT gives a negative span, which is clamped to 0.
            if (dwellTime < 0) {
                dwellTime = 0L;
            }
        }

        Long placeEventPlaceId = privatePlaceEvent.getPlaceId();
        String placeEventType = privatePlaceEvent.getType();


        ClientEvent clientEvent = new ClientEvent();
        // Each logged place event yields one client event of type PRIVATE_PLACE_EVENT.
        clientEvent.setType(EventType.USER_CONTEXT.PRIVATE_PLACE_EVENT.name());

        Map<String, String> clientEventAttributes = new HashMap<String, String>();
        clientEventAttributes.put(AttributeType.USER_CONTEXT.PLACE_ID.name(), String.valueOf(placeEventPlaceId));
        clientEventAttributes.put(AttributeType.USER_CONTEXT.PLACE_EVENT_TYPE.name(), placeEventType);
        // Attribute values are strings, so the id and the milliseconds go through String.valueOf.
        clientEventAttributes.put(AttributeType.USER_CONTEXT.DWELL_TIME.name(), String.valueOf(dwellTime));

        clientEvent.setAttributes(clientEventAttributes);
        eventLog.logClientEvent(clientEvent);
    }
}
