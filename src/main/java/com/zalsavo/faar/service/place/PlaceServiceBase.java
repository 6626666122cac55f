package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to an individual user's {@link PrivatePlace places}.
 * 
 * This class notifies {@link PlaceListener2} instances whenever places are 
 * added, removed, or changed.
 * 
 * Access to {@link PrivatePlace places} may be constrained based upon location 
 * permissions and the user's registration.  To bypass 
 * certain constraints, it may be necessary to use a 
 * {@link UnfilteredPlaceService}
 * 
 */
public abstract class PlaceServiceBase {

    private final ArrayList<PlaceListener2> listeners;
    protected final PlaceCache placeCache;

    public PlaceServiceBase(PlaceCache placeCache, ServiceContext serviceContext) {
        this.placeCache = placeCache;
        this.listeners = new ArrayList<PlaceListener2>();
    }

    public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
        //Normally only the filtered PlaceService calls this
    }

    /**
     * The clock time in milliseconds becomes the id and cache key, so two places added in the same
     * millisecond collide and the later one wins.
     */
    public void addPlace(final PrivatePlace place, final ServiceCallback<PrivatePlace> callback) {
        
        place.setId(System.currentTimeMillis());
        placeCache.putPlace(place);
        callback.success(place);
        // Listeners always receive the full, name-sorted list, not just the changed place.
        notifyListeners(placeCache.getAll());
    }

    public final synchronized void addListener(PlaceListener2 listener) {
        listeners.add(listener);
    }

    public final PrivatePlace getPlaceById(Long placeId) {
        return placeCache.get(placeId);
    }

    public final PrivatePlace findPlace(Long placeId) {
        return placeCache.get(placeId);
    }


    public void getPlaces(final ServiceCallback<List<PrivatePlace>> callback) {
        List<PrivatePlace> privatePlaces = placeCache.getAll();

        callback.success(privatePlaces);
    }

    public void deletePlace(final Long placeId, final ServiceCallback<Long> callback) {
        placeCache.remove(placeId);
        if (callback != null) { 
            callback.success(placeId);
        }
        notifyListeners(placeCache.getAll());
    }

    /**
     * The callback is optional here and in deletePlace; listeners are notified after it runs.
     */
    public void updatePlace(final PrivatePlace place, final ServiceCallback<PrivatePlace> callback) {

        // Removing first means a place whose id is not cached is simply added.
        placeCache.remove(place.getId());
        placeCache.putPlace(place);

        if (callback != null) { 
            callback.success(place);
        }
        
        notifyListeners(placeCache.getAll());
    }


    public final List<PrivatePlace> getAllPlaces() {
        return placeCache.getAll();
    }

    /**
     * Synchronized with addListener so the list cannot change while it is walked.
     */
    private synchronized void notifyListeners(List<PrivatePlace> placeCache) {
        for (PlaceListener2 listener : listeners) {
            listener.onPrivatePlacesUpdated(placeCache);
        }
    }
}
