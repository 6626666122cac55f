/*
 * Wraps a registration callback. On success it tells the service's credential listeners about the
 * user the server returned, passes that user on, and then saves the time zone, while failures pass
 * through unchanged; the response is cast to User.
 */
package com.zalsavo.faar.service.user;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;

final class CredentialUpdateCallback implements ServiceCallback
{
    private RemoteUserService service;
    private ServiceCallback callback;

    CredentialUpdateCallback(RemoteUserService service, ServiceCallback callback )
    {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void success(Object response) {
        final User user = (User)response;
        service.notifyCredentialChanged(user);
        callback.success(user);

        // Save time zone once we know that we have a valid user.
        service.timeZoneStore.saveUserTimeZone();
    }

    @Override
    public final void failure(int status, String message ) {
        callback.failure( status, message );
    }
}
