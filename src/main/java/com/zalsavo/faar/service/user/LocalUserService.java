package com.zalsavo.faar.service.user;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.sensors.impl.SensorCallbackHelper;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredential;

/**
 * This class manages local users and user updates without server connection.
 */
public final class LocalUserService extends BaseUserService {
    private final UserCache userCache;

    public LocalUserService(ServiceContext context, UserCache userCache, UserCredential credential) {
        super(userCache, credential);
        this.userCache = userCache;
    }

    /**
     * No request is made. The user is cached and handed to the callback synchronously, and each
     * call builds a user from a freshly reset credential.
     */
    @Override
    public final void register(ServiceCallback<User> callback) {
        // We shouldn't need to send network requests or update the server when we have local service.
        final User user = createAnonymousUser();
        // Use the current time in milliseconds as the user id.
        user.setId(System.currentTimeMillis());
        // Ids come from the clock, so two registrations in the same millisecond get the same id.
        userCache.put(user);
        callback.success(user);
    }

    @Override
    public final void unregister( ServiceCallback<Void> callback) {
        // This only notifies the callback. The cached user stays and deletion listeners are not
        // called.
        SensorCallbackHelper.notifyCallback( callback );
    }

    @Override
    public final void updateTimeZone()
    {
        // This requires a server update so we do nothing.
    }
}
