package com.zalsavo.faar.service;

import android.os.Handler;
import android.os.Looper;

/**
 * A service callback for UI code: the answer, which may come on a background thread, is handed to
 * successResponse or failureResponse on the main thread.
 */
public abstract class ServiceCallbackHandler implements ServiceCallback<Void> {
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public abstract void successResponse(Object response);

    public abstract void failureResponse(int reason, String errorMessage);

    @Override
    public final void success(final Void result) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                successResponse(result);
            }
        });
    }

    @Override
    public final void failure(final int errorCode, final String errorMessage) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                failureResponse(errorCode, errorMessage);
            }
        });
    }
}
