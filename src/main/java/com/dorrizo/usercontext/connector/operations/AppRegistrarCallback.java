/*
 * Adapts a service callback to a connector Callback. Success drops the response and passes null;
 * failure forwards the code and message unchanged.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;

final class AppRegistrarCallback implements ServiceCallback {

    private Callback callback;

    AppRegistrarCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void success(Object response) {
        this.callback.success(null);
    }

    @Override
    public final void failure(int errorCode, String errorMessage) {
        this.callback.failure(errorCode, errorMessage);
    }


}
