/*
 * Fetches organization places through the callback registry and returns only those of the current
 * user's organization, as public Place objects. fetchPlaces checks registration, then location
 * permission, before any fetch, and reports INVALID_REQUEST or NO_LOCATION_PERMISSION directly.
 * Otherwise the result comes through the ServiceCallback given to the registry. Service errors
 * there are translated by CustomOptInFlow.toConnectorError.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.internal.core.CustomOptInFlow;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

import java.util.ArrayList;
import java.util.List;

public final class PlacesFetcher {

    private final OrganizationService userState;
    private final CallbackRegistry placeService;

    private final GeofenceProcessor geofenceProcessor;


    public PlacesFetcher(OrganizationService userState,
                         CallbackRegistry placeService,
                         GeofenceProcessor geofenceProcessor) {
        this.userState = userState;
        this.placeService = placeService;
        this.geofenceProcessor = geofenceProcessor;

        new PlaceMapper();
    }

    public final void fetchPlaces(final Callback<List<Place>> callback)
    {
        // Registration is checked first, so an unregistered user who also lacks permission gets
        // INVALID_REQUEST.
        if (!userState.isRegistered()) {
            callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
                    ContextConnectorError.INVALID_REQUEST.getErrorMessage());
        } else if(!geofenceProcessor.isLocationPermitted()) {
            callback.failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
                    ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
        } else {

            // The anonymous callback reads userState through this reference inside success, so the
            // organization ID used is the one current when the response is handled.
            final PlacesFetcher fetcher = this;

            placeService.fetchPlaces(new ServiceCallback(){

                @Override
                public final void success(Object response) {
                    // The response must be a List of OrganizationPlace; this cast is unchecked.
                    List<OrganizationPlace> organizationPlaces = (List<OrganizationPlace>)response;
                    Long organizationId = fetcher.userState.getOrganizationId();
                    List<Place> places = new ArrayList<Place>();
                    // keep only the places of the user's organization
                    for (OrganizationPlace organizationPlace : organizationPlaces) {
                        // Places with a null organization ID are dropped. With user organization
                        // 42, places tagged 42 are kept and places tagged 7 or null are not.
                        if (organizationPlace.getOrganizationId() != null
                                && organizationPlace.getOrganizationId().longValue() == organizationId.longValue()) {
                            Place place = PlaceMapper.map(organizationPlace);
                            places.add(place);
                        }
                    }
                    callback.success(places);
                }

                @Override
                public final void failure(int errorCode, String errorMessage) {
                    // Raw service codes are converted to connector errors before they reach the
                    // caller.
                    ContextConnectorError connectorError = CustomOptInFlow.toConnectorError(errorCode);
                    callback.failure(connectorError.getErrorCode(), connectorError.getErrorMessage());
                }


            });
        }
    }
}
