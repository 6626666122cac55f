/*
 * Adapts the array of applications the server returns into a List for the caller's callback;
 * failures pass through unchanged.
 */
package com.zalsavo.faar.service.user.organization;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.Arrays;
import java.util.List;

final class ApplicationListCallback implements ServiceCallback<UserApplication[]> {
    private ServiceCallback callback;

    ApplicationListCallback( ServiceCallback callback ) {
        this.callback = callback;
    }

    @Override
    public final void success(UserApplication[] result) {
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove on it throws
        // UnsupportedOperationException.
        List<UserApplication> applications = Arrays.asList(result);
        callback.success(applications);
    }

    @Override
    public final void failure(int status, String message) {
        callback.failure(status, message);
    }
}
