/*
 * Adapts the place service's reply to an update request for PlaceConnector.updatePlace. It maps
 * the returned PrivatePlace back to a Place, or translates a failure code into a connector error.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.core.CustomOptInFlow;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

/**
 * Callback for when a place needs to be updated
 */
final class PlaceUpdateCallback implements ServiceCallback {

    /**
     * Held only to reach its package-visible placeMapper, so updates share the connector's mapper.
     */
    private PlaceConnector parent;
    private Callback<Place> callback;

    /**
     * @param parent   The parent connector
     * @param callback the callback to convert
     */
    PlaceUpdateCallback(PlaceConnector parent, Callback<Place> callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public final void success(Object result) {
        PrivatePlace privatePlace = (PrivatePlace) result;
        callback.success(parent.placeMapper.map(privatePlace));
    }

    @Override
    public final void failure(int errorCode, String errorMessage) {
        // The incoming message is discarded in favour of the translated error's own code and
        // message.
        ContextConnectorError e = CustomOptInFlow.toConnectorError(errorCode);
        callback.failure(e.getErrorCode(), e.getErrorMessage());

    }

}
