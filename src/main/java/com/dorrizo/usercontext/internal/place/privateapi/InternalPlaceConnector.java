/*
 * Declares the internal place operations. These cover turning place monitoring on and off in the
 * foreground and background and reading those states, and fetching places, organization places and
 * private points of interest. They also cover creating, updating and deleting places, managing
 * monitoring filters and setting allowed battery use. InternalPlaceConnectorFactory supplies a
 * PlaceContextConnector as this type.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

/**
 * Interface to internal Place methods
 */
public interface InternalPlaceConnector {
    void monitorPlacesInBackground();
    void dontMonitorPlacesInBackground();
    void startMonitoringPlaces();
    void stopMonitoringPlaces();
    boolean isMonitoringPlaces();
    boolean isMonitoringPlacesInBackground();
    /**
     * Results come back through the callback rather than as a return value, as with every
     * callback-taking method below.
     */
    void requestLatestPlaceEvents(Callback<List<PlaceEvent>> callback);

    void allPlaces(Callback<List<Place>> callback);
    void allOrganizationPlaces(Callback<List<Place>> callback);
    void allPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> callback);
    void updatePlace(Place place, Callback<Place> callback);
    void createPlace(Place place, Callback<Place> callback);
    void deletePlace(Long placeId, Callback<Void> callback);
    void addPlaceMonitorFilter(ContextPlaceMonitoringFilter filter);
    void removePlaceMonitorFilter(ContextPlaceMonitoringFilter filter);

    void setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal value);
}
