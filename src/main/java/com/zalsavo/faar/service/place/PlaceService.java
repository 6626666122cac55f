/*
 * Guards and announces changes to a user's private places on top of PlaceServiceBase, which holds
 * the cache and notifies PlaceListener2 instances. Adds and updates are first checked for a usable
 * geofence polygon, and once stored they are reported to the connector notifier; deletes are
 * reported by id. getPlaces returns an empty list until the user is registered and location is
 * permitted, which needs setGeofenceProcessor to have been called first. Deleting the user wipes
 * the place cache.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.UserService;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to an individual user's {@link PrivatePlace places}.
 * 
 */
public final class PlaceService extends PlaceServiceBase implements UserDeletionListener {

    private final UserService userSettings;
    /**
     * This field is not final because it is injected after construction through
     * setGeofenceProcessor, and only getPlaces reads it.
     */
    private GeofenceProcessor geofenceProcessor;
    private final UserContextPlaceNotifierImpl placeNotifier;

    public PlaceService(PlaceCache placeCache, UserService userSettings,
            UserContextPlaceNotifierImpl placeNotifier, ServiceContext serviceContext) {
        super(placeCache, serviceContext);
        this.userSettings = userSettings;
        this.placeNotifier = placeNotifier;
    }

    @Override
    public final void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
        this.geofenceProcessor = geofenceProcessor;
    }

    @Override
    public final void addPlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback) {
        if (hasValidPolygon(place)) {
            // The base call assigns the id, caches the place and fires the callback and listeners
            // before the connector hears of the place, so the notifier sees the assigned id.
            super.addPlace(place, callback);
            notifyPlaceChanged(place);
        }
        else {
        // A rejected add always reports TOO_FEW_POLYGON_POINTS through the callback, so a callback
        // must be supplied to addPlace.
        callback.failure(
                ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(),
                ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorMessage()
                );
        }
        }

    @Override
    public final void updatePlace(PrivatePlace place, ServiceCallback<PrivatePlace> callback) {
        if (hasValidPolygon(place)) {
        super.updatePlace(place, callback);
        notifyPlaceChanged(place);
        }
        else if (callback != null) {
        callback.failure(
                ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(),
                ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorMessage()
                );
        }
}

    @Override
    public final void getPlaces(ServiceCallback<List<PrivatePlace>> callback) {
        //Return cached PrivatePlaces if the user is registered and location is permitted, otherwise return empty list.
        if (userSettings.isRegistered() && geofenceProcessor.isLocationPermitted()){
        super.getPlaces(callback);
        }else{
            List<PrivatePlace> privatePlaces = new ArrayList<PrivatePlace>();
            callback.success(privatePlaces);
        }
    }

    @Override
    public final void deletePlace(Long placeId, ServiceCallback<Long> callback) {
        super.deletePlace(placeId, callback);
        
        // notify connector that geofence was deleted
        if (placeId != null) {
            placeNotifier.notifyPlaceDeleted(placeId);
        }
    }

    private void notifyPlaceChanged(PrivatePlace place) {
        placeNotifier.notifyPlaceChanged(place);
    }

    @Override
    public final void userDeleted() {
        // Clears the stored places without notifying PlaceListener2 listeners, because the base
        // notify step is not called here.
        placeCache.clear();
    }

    private static boolean hasValidPolygon(PrivatePlace place) {
        // A place with no polygon, or with no location list, passes; otherwise at least three
        // points are needed, so a two-point polygon is rejected.
        return place.getGeoFencePolygon() == null ||
                place.getGeoFencePolygon().getLocations() == null ||
                place.getGeoFencePolygon().getLocations().size() >= 3;

    }
}
