/*
 * Adapts the place service's reply to a delete request for PlaceConnector.deletePlace. It reports
 * success with no value and translates failure codes into connector errors.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.core.CustomOptInFlow;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

/**
 * Callback for when a place needs to be deleted
 */
final class PlaceDeleteCallback implements ServiceCallback {

    private Callback<Void> callback;

    /**
     * @param callback the callback to convert
     */
    PlaceDeleteCallback(Callback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public final void success(Object result) {
        // The service's result is ignored, so the Void callback receives only null.
        callback.success(null);
    }

    @Override
    public final void failure(int errorCode, String errorMessage) {
        // Only the code is used; the service's message is replaced.
        ContextConnectorError e = CustomOptInFlow.toConnectorError(errorCode);
        callback.failure(e.getErrorCode(), e.getErrorMessage());
    }

}
