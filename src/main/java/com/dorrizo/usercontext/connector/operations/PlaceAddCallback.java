/*
 * Adapts the place service's untyped reply to an add request into the caller's typed Place
 * callback. A success result is cast to PrivatePlace and mapped back, and a failure code is
 * translated into a connector error.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.core.CustomOptInFlow;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

/**
 * Callback for when a place is added.
 */
final class PlaceAddCallback implements ServiceCallback {

    private Callback<Place> callback;
    /**
     * The same mapper instance that PlaceConnector.addPlace used to convert the outgoing place.
     */
    private PrivatePlaceMapper mapper;

    /**
     * Class Constructor.
     *
     * @param inCallback Callback passed by caller
     * @param inMapper   Mapper to convert private classes
     *                   to public classes
     */
    PlaceAddCallback(Callback<Place> inCallback, PrivatePlaceMapper inMapper) {
        this.callback = inCallback;
        this.mapper = inMapper;
    }

    @Override
    public final void success(Object result) {
        // Throws ClassCastException if the service passes anything other than a PrivatePlace.
        PrivatePlace privatePlace = (PrivatePlace) result;
        callback.success(mapper.map(privatePlace));
    }

    @Override
    public final void failure(int errorCode, String errorMessage) {
        // The service's own message is dropped, and both the code and the message come from the
        // translated error.
        ContextConnectorError e = CustomOptInFlow.toConnectorError(errorCode);
        callback.failure(e.getErrorCode(), e.getErrorMessage());
    }

}
