/*
 * Same adapter shape as AppRegistrarCallback. Success passes null and drops the response; failure
 * forwards the error code and message untouched.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;

final class UserRegistrarCallback implements ServiceCallback {
    private Callback callback;

    UserRegistrarCallback(Callback callback) {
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
