package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.core.CustomOptInFlow;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * PlaceConnector contains only those methods related to place services.
 *
 * <p>
 * All the responses will be returned using the passed {@link Callback}.
 * </p>
 *
 */
public final class PlaceConnector {


    private final OrganizationService userAccount;
    private final PlaceServiceBase placeService;
    private final GeofenceProcessor geofenceProcessor;
    final PrivatePlaceMapper placeMapper;

    /**
     * Constructs a new instance of this place connector.
     *
     * @param userAccount     organization for which this connector is created
     * @param placeService    place service to communicate with
     * @param geofenceProcessor geofence properties, used to determine if location is permitted
     */
    public PlaceConnector(OrganizationService userAccount,
                                PlaceServiceBase placeService,
                                GeofenceProcessor geofenceProcessor) {
        this.userAccount = userAccount;
        this.placeService = placeService;
        this.placeMapper = new PrivatePlaceMapper();
        this.geofenceProcessor = geofenceProcessor;

    }

    /**
     * Adds a place to the PlaceService.
     * Added place will be mapped for current organization.
     * <p>
     * This method is used to add a new place to the existing list of places.
     * </p>
     *
     * @param place    added through this method
     * @param callback callback that will be called to notify result of this method execution
     */
    public final void addPlace(final Place place, final Callback<Place> callback) {

        // An add only accepts a new place, so any place that already has an id is rejected. This
        // check runs before the permission check, so a caller gets INVALID_PLACE even when
        // location is denied.
        if (place.getId() != null) {
            callback.failure(ContextConnectorError.INVALID_PLACE.getErrorCode(), ContextConnectorError.INVALID_PLACE.getErrorMessage());
        } else if (isLocationDenied()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(), ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
        } else {
            // A fresh mapper is made for each add and handed to the callback, so the stored result
            // is mapped back by the same instance that mapped the request.
            PrivatePlaceMapper myPlaceMapper = new PrivatePlaceMapper();
            PrivatePlace privatePlace = myPlaceMapper.map(place);
            // New places are stamped with the current organization so that the filter in getPlaces
            // will return them later.
            privatePlace.setOrganizationId(Long.valueOf(userAccount.getOrganizationId()));
            PlaceAddCallback o = new PlaceAddCallback(callback, myPlaceMapper);
            placeService.addPlace(privatePlace, o);
        }
    }

    /**
     * Deletes a place from the Place Service.
     * <p>
     * This method is used to remove a place from the existing list of places.
     * </p>
     *
     * @param id       id of the place
     * @param callback callback that will be called to notify result of this method execution
     */

    public final void deletePlace(final Long id, final Callback<Void> callback) {

        // A null id and an unknown id both report INVALID_PLACE_ID. The lookup is a synchronous
        // service call that runs before the permission check.
        if (id == null || isPlaceMissing(id)) {
            callback.failure(ContextConnectorError.INVALID_PLACE_ID.getErrorCode(), ContextConnectorError.INVALID_PLACE_ID.getErrorMessage());
        } else if (isLocationDenied()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(), ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
        } else {
            PlaceDeleteCallback o = new PlaceDeleteCallback(callback);
            placeService.deletePlace(id, o);
        }
    }

    /**
     * Updates a place using the PlaceService.
     * Modified place keeps the organization of the stored place.
     * <p>
     * This method is used to update an existing place with the attributes changed.
     * </p>
     *
     * @param place    updated place
     * @param callback callback that will be called to notify result of this method execution
     */
    public final void updatePlace(final Place place, final Callback<Place> callback) {
        // A missing id fails here before any lookup, and an unknown id fails after one. A valid
        // update therefore fetches the stored place twice, once here and once below.
        if (place.getId() == null || isPlaceMissing(place.getId())) {
            callback.failure(ContextConnectorError.INVALID_PLACE_ID.getErrorCode(), ContextConnectorError.INVALID_PLACE_ID.getErrorMessage());
        } else if (isLocationDenied()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(), ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
        } else {
            // The mapped place takes the stored organization and the ids of the stored circle and
            // its location, so these cannot be changed through the public Place. Both places must
            // have a geofence circle with a location, or the chained getters throw.
            PrivatePlace tempPlace = placeService.getPlaceById(place.getId());
            PrivatePlace privatePlace = placeMapper.map(place);

            privatePlace.setOrganizationId(tempPlace.getOrganizationId());

            privatePlace.getGeoFenceCircle().setId(tempPlace.getGeoFenceCircle().getId());
            privatePlace.getGeoFenceCircle().getLocation().setId(tempPlace.getGeoFenceCircle().getLocation().getId());

            // Unlike an add, the update result is mapped back with this connector's shared
            // placeMapper.
            PlaceUpdateCallback tmp = new PlaceUpdateCallback(this, callback);
            placeService.updatePlace(privatePlace, tmp);
        }
    }


    /**
     * Gets collection of all places of the current organization from the PlaceService.
     * <p>
     * This method is used to get the list of all the places.
     * </p>
     *
     * @param callback callback that will be called to notify result of this method execution
     */
    public final void getPlaces(final Callback<List<Place>> callback) {
        if (isLocationDenied()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(), ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
        } else {
            final PlaceConnector connector = this;
            placeService.getPlaces(new ServiceCallback() {
                @Override
                public void success(Object first) {
                    // This is an unchecked cast, so the service must deliver a List of
                    // PrivatePlace.
                    List<PrivatePlace> privatePlaceList = (List<PrivatePlace>) first;
                    // Places that belong to other organizations are dropped from the result.
                    List<Place> places = connector.mapPlacesForOrganization(privatePlaceList, Long.valueOf(userAccount.getOrganizationId()));
                    callback.success(places);
                }

                @Override
                public void failure(int errorCode, String errorMessage) {
                    // Service error codes are translated to connector errors, and the service's
                    // own message is discarded.
                    ContextConnectorError e = CustomOptInFlow.toConnectorError(errorCode);
                    callback.failure(e.getErrorCode(), e.getErrorMessage());
                }
            });
        }
    }

    /**
     * Keeps only places whose organization equals organizationId, which must not be null. Places
     * with a null organization are skipped, and the values are compared as longs because == on two
     * Long objects compares references. For example, with organization 7 and places in
     * organizations 7, 8 and null, one place is returned. An empty input gives an empty list.
     */
    protected final List<Place> mapPlacesForOrganization(List<PrivatePlace> privatePlaceList, Long organizationId) {
        List<Place> places = new ArrayList<Place>();
        for (PrivatePlace privatePlace1 : privatePlaceList) {
            if (privatePlace1.getOrganizationId() != null && privatePlace1.getOrganizationId().longValue() == organizationId.longValue()) {
                Place place = placeMapper.map(privatePlace1);
                places.add(place);
            }
        }
        return places;
    }

    /**
     * Permission is read from the geofence processor on every call, so a change takes effect on
     * the next operation.
     */
    private boolean isLocationDenied() {
        return !this.geofenceProcessor.isLocationPermitted();
    }

    /**
     * Each call makes one synchronous lookup against the place service.
     */
    private boolean isPlaceMissing(Long value) {
        return (placeService.getPlaceById(value) == null);
    }

}
