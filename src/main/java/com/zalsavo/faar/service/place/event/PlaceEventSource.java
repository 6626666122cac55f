/*
 * Contract for a place-event source: it logs location events as place events, answers latest and
 * active queries, takes place-list updates as a PlaceListener2 and is a ListenerSource of
 * PrivatePlaceEvent values.
 */
package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ListenerSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.LocationPlaceEvent;
import com.zalsavo.faar.service.place.PlaceListener2;

import java.util.List;

public interface PlaceEventSource extends PlaceListener2, ListenerSource<PrivatePlaceEvent> {

    public void logPlaceEvent(LocationPlaceEvent locationPlaceEvent, ServiceCallback<PrivatePlaceEvent> serviceCallback);

    public List<PrivatePlaceEvent> getLatestEvents();

    public List<PrivatePlaceEvent> getActiveEvents();
}
