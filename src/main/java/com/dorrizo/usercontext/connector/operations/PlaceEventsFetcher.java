/*
 * Gathers the latest place events from two sources and returns them newest first as the public
 * PlaceEvent type. Organization place events come from the interests store, and private place
 * events from the place event source. Location permission from the geofence processor gates the
 * whole request. The callback is called once, inside fetchPlaceEvents, with a failure or the list.
 * All mapping goes through one PlaceEventMapper built in the constructor.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceEventsFetcher {
    private final PlaceEventMapper placeEventMapper;

    /**
     * Source of the organization place events, read through getLatestEvents.
     */
    private final InterestsStore organizationEventSource;
    private final PlaceEventSource privatePlaceEventSource;


    private final OrganizationService userState;

    private final GeofenceProcessor geofenceProcessor;



    public PlaceEventsFetcher(InterestsStore organizationEventSource,
                              PlaceEventSource gimbalPlaceEventSource,
                              OrganizationService userState,
                              CallbackRegistry callbackRegistry,
                              PlaceServiceBase placeService,
                              GeofenceProcessor geofenceProcessor) {
        this.organizationEventSource = organizationEventSource;
        this.privatePlaceEventSource = gimbalPlaceEventSource;
        this.userState = userState;
        this.placeEventMapper = new PlaceEventMapper(callbackRegistry,
                                                     placeService,
                                                     new PlaceMapper(),
                                                     new PrivatePlaceMapper());
        this.geofenceProcessor = geofenceProcessor;
    }

    public final void fetchPlaceEvents(Callback<List<PlaceEvent>> callback) {

        // Without location permission neither source is read, and the caller gets
        // NO_LOCATION_PERMISSION.
        if(!geofenceProcessor.isLocationPermitted()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
                    ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
        } else {
            long organizationId = userState.getOrganizationId();

            List<OrganizationPlaceEvent> organizationEvents = organizationEventSource.getLatestEvents();

            List<PrivatePlaceEvent> privatePlaceEvents = privatePlaceEventSource.getLatestEvents();



            // NO_EVENTS_AVAILABLE is reported only when both sources return null. If one is null
            // and the other is an empty list, the caller gets success with an empty list.
            if (organizationEvents == null && privatePlaceEvents == null) {
                callback.failure(ContextConnectorError.NO_EVENTS_AVAILABLE.getErrorCode(),
                        ContextConnectorError.NO_EVENTS_AVAILABLE.getErrorMessage());
            } else {

                List<PlaceEvent> events = new ArrayList<PlaceEvent>();

                // Organization events are appended before private ones; the sort below sets the
                // final order.
                if (organizationEvents != null) {
                    for (OrganizationPlaceEvent event : organizationEvents) {
                        events.add(placeEventMapper.map(event));
                    }
                }
                if (privatePlaceEvents != null) {
                    for (PrivatePlaceEvent privatePlaceEvent : privatePlaceEvents) {
                        events.add(placeEventMapper.map(privatePlaceEvent));
                    }
                }
                // Sorts ascending by timestamp, then the list is reversed below: timestamps 5, 9,
                // 2 sort to 2, 5, 9 and end as 9, 5, 2. Every mapped event needs a non-null
                // timestamp for compareTo. Collections.sort is stable, so after the reverse,
                // events with equal timestamps list private ones first, each group in reverse
                // source order.
                Collections.sort(events, new Comparator<PlaceEvent>() {
                    public int compare(PlaceEvent event1, PlaceEvent event2) {
                        return event1.getTimeStamp().compareTo(event2.getTimeStamp());
                    }
                });

                // newest events first
                Collections.reverse(events);

                callback.success(events);
            }
        }

    }
}
