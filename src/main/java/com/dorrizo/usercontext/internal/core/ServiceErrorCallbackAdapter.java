/*
 * Used by ContextConnectorImpl.initialize to translate unregister failures into connector error
 * codes and messages before they reach the caller.
 */
package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

/** Forwards results, translating service error codes to {@link ContextConnectorError}s. */
final class ServiceErrorCallbackAdapter implements ServiceCallback<Void>{

    private ServiceCallback<Void> callback;

    ServiceErrorCallbackAdapter(final ServiceCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public final void success(final Void data) {
        // Success passes through unchanged.
        callback.success(data);
    }

    @Override
    public final void failure(final int errorCode, final String errorMessage) {
        // A code with no mapping in toConnectorError, for example 404, becomes
        // UNEXPECTED_CONTEXT_CONNECTOR_ERROR.
        final ContextConnectorError coreError = CustomOptInFlow.toConnectorError(errorCode);
        callback.failure(coreError.getErrorCode(), coreError.getErrorMessage());
    }
	
}
