/*
 * Records place events in client mode with local effects only: the event is cached, the listener
 * group is told, the caller succeeds, and then the registry listeners hear of it. Unlike the
 * server version it sends no connector notification and logs no analytics event.
 */
package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.LocationPlaceEvent;

public final class SimplePlaceEventService extends AbstractPlaceEventService {

    public SimplePlaceEventService(PlaceEventCache placeEventCache, PlaceEventListener2 listenerGroup,
            ServiceContext serviceContext) {
        super(placeEventCache, listenerGroup);
    }


    @Override
    public final void logPlaceEvent(LocationPlaceEvent locationPlaceEvent,
        ServiceCallback<PrivatePlaceEvent> serviceCallback) {
        PrivatePlaceEvent privatePlaceEvent = new PrivatePlaceEvent();
        privatePlaceEvent.setPlaceId(locationPlaceEvent.getPlace().getId());
        privatePlaceEvent.setTime(locationPlaceEvent.getTimestamp());
        privatePlaceEvent.setType(locationPlaceEvent.getEventType().name());
        privatePlaceEvent.setId(nextEventId());
        recordEvent(privatePlaceEvent);
      
        // The callback fires before the registry listeners, the reverse of the order in
        // PlaceEventService.
        serviceCallback.success(privatePlaceEvent);
        
        notifyListeners(privatePlaceEvent);  
    }
}
