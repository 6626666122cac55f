/*
 * Registers an app's credentials with the server for the current user and tracks the resulting
 * application. register builds an Application from the credentials and refuses it locally if no
 * user exists or if it was marked invalid; otherwise it POSTs it with an
 * ApplicationRegisterCallback, which fills applicationCache and enables the SUBSCRIPTION feature.
 * The status getters read the first cached application. As a UserDeletionListener, userDeleted
 * reverses registration: it empties the cache, tells processor listeners and disables
 * SUBSCRIPTION.
 */
package com.zalsavo.faar.service.user.organization;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ListenerRegistry;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.util.ListenerSupport;
import com.dorrizo.usercontext.internal.PermissionUpdateListener;
import com.dorrizo.usercontext.internal.TimeZonePreferences;
import com.dorrizo.usercontext.internal.core.CoreHandler;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.List;

public final class OrganizationServiceImpl extends ListenerRegistry<UserApplication> implements OrganizationService, UserDeletionListener {
    static final PrivateLogger logger = PrivateLoggerFactory.getLogger(OrganizationServiceImpl.class);
    static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(OrganizationServiceImpl.class);
    private final InternalListenerList internalListeners = new InternalListenerList();
    /**
     * Listeners that userDeleted notifies when the user is removed.
     */
    private final ApplicationListenerList listeners2 = new ApplicationListenerList();
    private final RestCall restCall;
    private final UrlBuilder urlProvider;
    private final TimeZonePreferences contextManager;
    private final RestGetWorker<UserApplication[]> applicationsFetcher;
    private final UserService userService;
    /**
     * Package-visible, like invalidApplicationCache, contentListener and featureFlags, so
     * ApplicationRegisterCallback can update them after a reply.
     */
    final UserApplicationCache applicationCache;
    final InvalidApplicationCache invalidApplicationCache;
    UserContextContentEventListener contentListener;
    final CoreHandler featureFlags;

    public OrganizationServiceImpl(UserService userService,
            UserApplicationCache applicationCache,
            InvalidApplicationCache invalidApplicationCache,
            RestCall restCall,
            UrlBuilder urlProvider,
            UserContextContentEventListener contentListener,
            CoreHandler featureFlags,
            TimeZonePreferences contextManager,
            RestGetWorker<UserApplication[]> applicationsFetcher) {
        this.restCall = restCall;
        this.urlProvider = urlProvider;
        this.contextManager = contextManager;
        this.applicationsFetcher = applicationsFetcher;
        new com.dorrizo.usercontext.connector.mapper.ApplicationMapper();
        this.userService = userService;
        this.applicationCache = applicationCache;
        this.invalidApplicationCache = invalidApplicationCache;
        this.contentListener = contentListener;
        this.featureFlags = featureFlags;
    }

    @Override
    public final void setContentEventListener(UserContextContentEventListener listener) {
        contentListener = listener;
    }

    @Override
    public final boolean isRegistered() {
        // Registered means the first cached application has an id; with an empty cache, a new
        // UserApplication is checked instead.
        return getCurrentApplication().getApplicationId() != null;
    }

    private UserApplication getCurrentApplication() {
        // Which entry comes first depends on the order in which the cache returns its entries.
        return applicationCache.getAll().size() > 0 ? applicationCache.getAll().get(0) : new UserApplication();
    }

    @Override
    public final void register(final ApplicationCredentials credentials, final ServiceCallback<ApplicationCredentials> callback) {
        // No request is made without a registered user; the caller gets NOT_REGISTERED_ERROR
        // instead.
        if (userService.isRegistered()) {
            // Check if credentials are valid for this user.
            Application app = new Application();
            app.setApiKey(credentials.getApiKey());
            app.setFingerprint(credentials.getFingerprint());
            app.setIdentifier(credentials.getPackageName());
            // The platform is fixed to android, and the identifier is the package name from the
            // credentials.
            app.setPlatform("android");
            app.setCustomOptIn(credentials.isCustomOptIn());

            // An application rejected before with status 10000 fails here with the same code, so
            // the same credentials are not sent again.
            if (invalidApplicationCache.isInvalid(app)) {
                publicLogger.error("Not processing registration request. Application trying to register with wrong credentials");
                callback.failure(10000, "Bad credentials");
            } else {
                logger.debug("Executing registration request.");
                // POSTs to the user's application URL; ApplicationRegisterCallback handles the
                // reply.
                new RestPostWorker<UserApplication>(restCall)
                        .post(urlProvider.buildUserUrl("application"), app, UserApplication.class, new ApplicationRegisterCallback(this, credentials, callback, app));
            }
        } else {
            callback.failure(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(), ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
        }
    }

    @Override
    public final boolean hasSubscriptionPermission() {
        boolean retval = false;
        // Without a registered application the answer is false; otherwise it is the subscription
        // flag of the first cached application.
        if (isRegistered()) {
            UserApplication userApplication = (applicationCache.getAll().size() > 0) ? applicationCache.getAll().get(0) : new UserApplication();
            retval = userApplication != null ? userApplication.isSubscriptionPermission() : false;
        }
        return retval;
    }

    @Override
    public final long getApplicationId2() {
        UserApplication application = getCurrentApplication();
        if (application == null) {
            throw new IllegalStateException("No organization yet");
        }
        // getApplicationId is compared with null in isRegistered, so when no application is
        // registered, unboxing it to long throws NullPointerException; call this only after
        // isRegistered returns true.
        return application.getApplicationId();
    }

    @Override
    public final long getOrganizationId() {
        UserApplication application = getCurrentApplication();
        if (application == null) {
            throw new IllegalStateException("No organization yet");
        }
        return application.getOrganizationId();
    }

    @Override
    public final RegistrationStatus getRegistrationStatus() {
        // The checks run in order and the first failing one decides. For example, a user with a
        // registered application but no subscription permission gives DISABLED, while a missing
        // user gives USER_DOES_NOT_EXIST whatever the cache holds.
        RegistrationStatus retval = RegistrationStatus.ENABLED;
        if (!userService.isRegistered()) {
            // There's no user at all.  Consider not registered
            retval = RegistrationStatus.USER_DOES_NOT_EXIST;
        } else if (!isRegistered()) {
            // If the user isn't yet registered with the service, we're not enabled.
            retval = RegistrationStatus.USER_NOT_REGISTERED;
        } else if (!hasSubscriptionPermission()) {
            // If the user hasn't subscribed, return disabled.
            retval = RegistrationStatus.DISABLED;
        }
        return retval;
    }

    @Override
    public final void userDeleted() {
        // Clearing the cache first makes isRegistered false for any listener that calls back into
        // this service.
        applicationCache.clear();
        // Notify listeners of the user deletion.
        for (UserProcessorListener listener : listeners2) {
            try {
                // A listener's exception is logged with its class name, so the remaining listeners
                // are still told.
                listener.onUserDeleted();
            } catch (Exception e) {
                // catching potential exception from listeners to have a safe contract
                publicLogger.error("Listener failed: {}", listener.getClass().getSimpleName(), e);
            }
        }

        // Update the subscription permissions to disabled.
        featureFlags.setFeatureEnabled("SUBSCRIPTION", false);
        // Mirrors the success path of ApplicationRegisterCallback, which enables SUBSCRIPTION and
        // signals the same change.
        contentListener.notifyPermissionChanged();
    }

    @Override
    public final void fetchApplications(final ServiceCallback<List<UserApplication>> callback) {
        // GETs every application of the user through the injected worker and hands the array to
        // ApplicationListCallback, which turns it into a List.
        RestGetWorker<UserApplication[]> worker = applicationsFetcher;
        String applicationUrl = urlProvider.buildUserUrl("application");
        ApplicationListCallback applicationListCallback = new ApplicationListCallback(callback);
        worker.get(applicationUrl, UserApplication[].class, applicationListCallback);
    }

    @Override
    public final void addListener(UserProcessorListener listener) {
        listeners2.addListener(listener);
    }

    @Override
    public final void refresh() {
        // Only sets the custom opt-in mark in the time zone preferences; nothing is fetched.
        contextManager.markCustomOptInEnabled();
    }

    protected final void notifyInternalListeners() {
        for (PermissionUpdateListener permissionUpdateListener : this.internalListeners) {
        }
    }

    /**
     * Holds the UserProcessorListener set that addListener fills.
     */
    protected final class ApplicationListenerList extends ListenerSupport<UserProcessorListener> {
    }

    protected final class InternalListenerList extends ListenerSupport<PermissionUpdateListener> {
    }

}
