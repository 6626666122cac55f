package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.Callback;

/** Adapts a {@link Callback} to a {@link ServiceCallback}. */
final class AuthCallbackAdapter implements ServiceCallback<Void> {

    /** Wrapped {@link Callback}. */
    private Callback<Void> callback;

    /**
     * Constructor.
     * 
     * @param callback the {@link Callback} to forward results to
     */
    AuthCallbackAdapter(final Callback<Void> callback) {
        this.callback = callback;
    }

    /**
     * Passes results through unchanged, so error codes arriving here are whatever the wrapped
     * service callback already produced.
     */
    @Override
    public final void success(final Void data) {
        callback.success(data);
    }

    @Override
    public final void failure(final int errorCode, final String errorMessage) {
        callback.failure(errorCode, errorMessage);
    }

}
