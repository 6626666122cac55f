/*
 * Builds the place-event source for a client mode key. The server key gets a PlaceEventService
 * wired with the connector notifier, analytics and mapper, and registered with the user service
 * for deletions and with the place service for place updates. The client key gets a
 * SimplePlaceEventService with neither registration. Each call builds a new cache and listener
 * group from the stored Context.
 */
package com.zalsavo.faar.service.place.event;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.rest.RestEndpoint;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.user.UserService;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

public final class PlaceEventServiceFactory {

    private final Context context;
    private final PlaceServiceBase placeService;
    private final RestCall restCall;
    private final UserService userSettings;
    private final EventLogProcessor eventLog;
    private final UserContextPlaceEventNotifierImpl placeEventNotifier;
    private final PlaceEventMapper placeEventMapper;

    public PlaceEventServiceFactory(Context context, PlaceServiceBase placeService, RestCall restCall,
        UserService userSettings, EventLogProcessor eventLog, UserContextPlaceEventNotifierImpl placeEventNotifier,
		PlaceEventMapper placeEventMapper) {
        this.context = context;
        this.placeService = placeService;
        this.restCall = restCall;
        this.userSettings = userSettings;
        this.eventLog = eventLog;
        this.placeEventNotifier = placeEventNotifier;
        this.placeEventMapper = placeEventMapper;
    }

    public final PlaceEventSource create(String clientModeKey) {
        final AbstractPlaceEventService placeEventService;
        // Keys are matched exactly and case-sensitively, and a null key falls through to the
        // exception.
        if ("server".equals(clientModeKey)) {
            RestEndpoint restEndpoint = new RestEndpoint(restCall);
            PlaceEventCache placeEventCache = new PlaceEventCache(context);
            PlaceEventListener2 listenerGroup = new PlaceEventListener2(context);
            ServiceContext serviceContext = new ServiceContext();
            placeEventService = new PlaceEventService(placeEventCache, listenerGroup, eventLog,
                placeEventNotifier, placeEventMapper, serviceContext);
            // The cast holds because this branch just built a PlaceEventService, and registering
            // it means a user deletion clears its event cache.
            userSettings.addListener((PlaceEventService) placeEventService);
            // Place-list changes then reach onPrivatePlacesUpdated, which prunes the events of
            // removed places.
            placeService.addListener(placeEventService);
        }
        else if ("client".equals(clientModeKey)) {
            PlaceEventCache placeEventCache = new PlaceEventCache(context);
            PlaceEventListener2 listenerGroup = new PlaceEventListener2(context);
            ServiceContext serviceContext = new ServiceContext();
            // Nothing is registered here, so place changes and user deletion neither prune nor
            // clear this cache.
            placeEventService = new SimplePlaceEventService(placeEventCache, listenerGroup, serviceContext);
        }
        else {
            throw new IllegalArgumentException(String.format("The clientModeKey must be one of: %s, %s",
                "client", "server"));
        }
        
        return placeEventService;
    }

}
