/*
 * Handles the server's reply to a registration POST: the returned user gets the password generated
 * before the request, is put in the service's user cache, and is passed to the next callback,
 * which in register is a CredentialUpdateCallback.
 */
package com.zalsavo.faar.service.user;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;

final class PasswordSavingCallback implements ServiceCallback
{
    private RemoteUserService service;
    private String password;
    private ServiceCallback callback;

    PasswordSavingCallback( RemoteUserService service, String password, ServiceCallback callback ) {
        this.service = service;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final void success(Object response) {
        User user = (User)response;
        user.setPassword(password);
        service.userCache2.put(user);
        callback.success(user);
    }

    @Override
    public final void failure(int statusCode, String errorMsg) {
        callback.failure(statusCode, errorMsg);
    }

}
