/*
 * Contract for the user services: reading and registering the current user, deleting it, adding
 * deletion and credential listeners, and sending the time zone. Results arrive through callbacks.
 */
package com.zalsavo.faar.service.user;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;

public interface UserService {
    boolean isRegistered();

    User getUser();

    void register(ServiceCallback<User> callback);

    void addListener(UserDeletionListener listener);

    void addCredentialListener(CredentialListener listener);

    void unregister(ServiceCallback<Void> callback);

    void updateTimeZone();
}
