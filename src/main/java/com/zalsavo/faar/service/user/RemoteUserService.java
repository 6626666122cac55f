/*
 * Talks to the server for the user: register POSTs a new anonymous user, unregister DELETEs it,
 * and updateTimeZone PUTs the device time zone. A registration reply runs through
 * PasswordSavingCallback, which caches the user, then CredentialUpdateCallback, which notifies
 * credential listeners and saves the time zone, and then the caller's callback. A deletion clears
 * the cache and notifies deletion listeners. A time zone update is sent only when the zone differs
 * from the stored one and the limiter allows it.
 */
package com.zalsavo.faar.service.user;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestDeleteWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPutWorker;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredential;
import com.dorrizo.usercontext.internal.TimeZonePreferences;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * This class is responsible for handling of the User and
 * issue web requests to the server.
 */
public class RemoteUserService extends BaseUserService {
    private static final PrivateLogger logger2 = PrivateLoggerFactory.getLogger(RemoteUserService.class);
    private final RestCall restCall;
    private final UrlBuilder urlProvider;
    /**
     * The stored time zone is compared with the device time zone to avoid
     * sending repeated time zone update requests.
     */
    TimeZonePreferences timeZoneStore;
    private List<String> sentTimeZones = new ArrayList<>();
    private com.ralrelix.android.util.Settings settings;
    private TimeZoneChangeLimiter changeLimiter;
    /**
     * Same cache object that is given to the superclass, kept package-visible so
     * PasswordSavingCallback can store the registered user.
     */
    final UserCache userCache2;

    public RemoteUserService( RestCall restCall,
                              UserCache userCache,
                              UrlBuilder urlProvider,
                              UserCredential credential,
                              TimeZonePreferences timeZoneStore,
                              com.ralrelix.android.util.Settings settings, TimeZoneChangeLimiter changeLimiter ) {
        super( userCache, credential );
        this.restCall = restCall;
        userCache2 = userCache;
        this.urlProvider = urlProvider;
        this.timeZoneStore = timeZoneStore;
        this.settings = settings;
        this.changeLimiter = changeLimiter;
    }

    @Override
    public final void register(final ServiceCallback<User> callback) {
        // A cached user that is registered or anonymous is returned right away, with no request.
        if (!isRegistered()) {
            // createAnonymousUser already tells credential listeners about this temporary user
            // before the server has answered.
            final User tempUser = createAnonymousUser();
            // The password is kept here because PasswordSavingCallback writes it back onto the
            // user the server returns.
            final String pass = tempUser.getPassword();
            final String url = urlProvider.buildUrl();
            final ServiceCallback callback2 = new CredentialUpdateCallback( this, callback );

            new RestPostWorker<User>( restCall ).post(url, tempUser, User.class, new PasswordSavingCallback( this, pass, callback2 ) );
        } else {
            callback.success( getUser() );
        }
    }

    @Override
    public final void unregister(final ServiceCallback<Void> callback) {
        // Without a cached user there is nothing to delete, so the caller gets
        // NOT_REGISTERED_ERROR and no request is made.
        if ( getUser() == null ) {
            callback.failure( ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
                    ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage() );
        } else {
            new RestDeleteWorker( restCall ).delete( urlProvider.getUserBaseUrl(), new ServiceCallback() {
                @Override
                public final void success(Object response) {
                    // The cache is cleared before the listeners run, so they are notified after
                    // the user is removed.
                    userCache2.clear();
                    notifyUserDeleted();
                    callback.success(null);
                }

                @Override
                public final void failure(int httpCode, String message) {

                    // If we get Unauthorized / Not_found / Bad request on unregister.. honour the request by clearing
                    // all user info from the cache and notify listeners.
                    if (httpCode == 401 || httpCode == 404 || httpCode == 400)
                    {
                        userCache2.clear();
                        notifyUserDeleted();
                        callback.success(null);
                    }
                    else
                    {
                        callback.failure(httpCode, message);
                    }
                }
            });
        }
    }

    @Override
    public final void updateTimeZone()
    {
        final String storedTimeZoneId = timeZoneStore.getUserTimeZone();
        final String currentTimeZoneId = TimeZone.getDefault().getID();
        // A null stored zone never matches, so without a stored zone an update is attempted.
        if( storedTimeZoneId != null && storedTimeZoneId.equals( currentTimeZoneId ) )
        {
            logger2.debug( "Same timezone no update sent to server." );
        }
        else if ( changeLimiter.isUpdateAllowed() )
        {
            logger2.debug( "Requesting for updating client time zone" );
            sentTimeZones.add( currentTimeZoneId );
            String timeZoneUrl = urlProvider.buildUserUrl("timezone");
            final RemoteUserService service = this;
            new RestPutWorker( restCall ).put( timeZoneUrl, null, new ServiceCallback() {
                @Override
                public final void success(Object result) {
                    service.logger.info("Updated client time zone successfully");
                    // The stored zone is saved only on success, so after a failure the next call
                    // finds a mismatch and tries again, subject to the limiter.
                    service.timeZoneStore.saveUserTimeZone();
                }

                @Override
                public final void failure(int statusCode, String message) {
                    service.logger.error("Failed to update time zone: " + message);
                }
            });
        }
        else {
            logger2.debug( "Ignoring time zone update request" );
        }
    }


}
