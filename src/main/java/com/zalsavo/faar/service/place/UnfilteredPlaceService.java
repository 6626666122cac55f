package com.zalsavo.faar.service.place;

import com.zalsavo.faar.service.ServiceContext;

/**
 * Provides access to an individual user's {@link PrivatePlace places}.
 * 
 * Used to provide access to places regardless of whether the user is 
 * registered, or has location access permitted.
 * 
 */
public final class UnfilteredPlaceService extends PlaceServiceBase {


    /**
     * Adds nothing to the base: getPlaces is never filtered and polygons are never checked.
     */
    public UnfilteredPlaceService(PlaceCache privatePlaceCache, ServiceContext serviceContext) {
        super(privatePlaceCache, serviceContext);
    }

}
