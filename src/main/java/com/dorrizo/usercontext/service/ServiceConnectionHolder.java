/*
 * Receives the connection to GimbalService and keeps a local copy of each component its binder
 * hands out, serving them back through the same ServiceComponent interface. When Android reports
 * the connection, onServiceConnected casts the binder and reads each getter into a field. Only
 * then does it tell the owning ServiceStarter, which pulls the location provider from this holder.
 * Until that callback runs, every getter here returns null. Field names do not match their
 * getters; the pairing is fixed by the assignments in onServiceConnected, so follow those when
 * adding a component.
 */
package com.dorrizo.usercontext.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenrirel.client.ClientHolder;
import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.service.AppVersionTracker;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.activity.ActivityTracker;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsSyncer;
import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.location.LocationFixProvider;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.zalsavo.faar.service.ppoi.PpoiSync;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.registration.PushStatusTracker;
import com.zalsavo.faar.service.registration.SenderRegistration;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.util.FaarPreferences;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.core.CoreHandler;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

public final class ServiceConnectionHolder implements ServiceConnection, ServiceComponent {

    /**
     * The starter that is told once the fields are filled. It is the caller that was passed to
     * LocalServiceConnector.
     */
    private final ServiceStarter owner;

    /**
     * Each field below is written only in onServiceConnected and is null before it. For example,
     * config holds the binder's getRestGateway result and backend holds its getSensorHub result.
     */
    private UserService user;
    private PlaceServiceBase config;
    private PlaceEventSource userContext;
    private LocationFixProvider location;
    private UserContextProperties settings;
    private ProfileService profileStore;
    private CallbackRegistry profile;
    private InterestsStore contextStore;
    private ContentService contentStore;
    private OrganizationService userStore;
    private InterestsProcessor interests;
    private ActivityTracker events;
    private PlaceMonitorFilters placeStore;
    private SenderRegistration sensors;
    private PpoiSync metrics;
    private ClientHolder analytics;
    private UserContextInterestChangeNotifierImpl interestNotifier;
    private UserContextPlaceEventNotifierImpl placeEventNotifier;
    private UserContextPlaceNotifierImpl placeNotifier;
    private LocationCache locationMonitor;
    private GeofenceProcessor geofences;
    private EventLogProcessor eventLog;
    private UserContextContentEventNotifierImpl contentNotifier;
    private InterestsSyncer deviceState;
    private CoreHandler permissions;
    private CorePermissionProcessor permissionProcessor;
    private PluginManager pluginHost;
    private PushStatusTracker locationSettings;
    private AppVersionTracker backend;
    private FaarPreferences userStorage;

    /**
     * Only the owner is stored here; the component fields wait for the connection.
     */
    public ServiceConnectionHolder(ServiceStarter forwarder) {
        this.owner = forwarder;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // This cast needs the GimbalService binder object itself. Android passes that object only
        // when service and client share a process; a proxy from another process would throw
        // ClassCastException here.
        GimbalService.ServiceBinder binder = (GimbalService.ServiceBinder) service;
        // Copies are taken once per connection. If the container later returns different objects,
        // this holder does not see them until the next onServiceConnected.
        this.user = binder.getUserService();
        this.config = binder.getRestGateway();
        this.userContext = binder.getUserAgentCache();
        this.settings = binder.getUserProperties();
        this.location = binder.getLocationService();
        this.profileStore = binder.getProfileService();
        this.profile = binder.getPlaceBubbleService();
        this.contextStore = binder.getActivityService();
        this.contentStore = binder.getContentService();
        this.events = binder.getSensorService();
        this.metrics = binder.getCredentialsService();
        this.analytics = binder.getDenaliNotifier();
        this.placeStore = binder.getPlaceMapper();
        this.sensors = binder.getBleStatus();
        this.placeEventNotifier = binder.getPlaceEventNotifier();
        this.placeNotifier = binder.getPlaceNotifier();
        this.locationMonitor = binder.getLocationDataSource();
        this.interestNotifier = binder.getInterestChangeNotifier();
        this.geofences = binder.getGeofenceProcessor();
        this.interests = binder.getInterestsProcessor();
        this.eventLog = binder.getEventLogProcessor();
        this.userStore = binder.getUserDataService();
        this.contentNotifier = binder.getBackwardCompatiblePermissionChangeNotifier();
        this.permissions = binder.getCoreEventProcessor();
        this.permissionProcessor = binder.getPermissionProcessor();
        this.pluginHost = binder.getPluginBridge();
        this.locationSettings = binder.getPushStatus();
        this.deviceState = binder.getLocationHistory();
        this.backend = binder.getSensorHub();
        this.userStorage = binder.getServiceUtil();

        // Called last so that forwardLocation, which reads getLocationService from this holder,
        // finds the field already set. Moving it above the assignments would hand a null provider
        // to the location manager.
        owner.forwardLocation(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
    }

    @Override
    public final UserService getUserService() {
        // Returns the value captured at connection. Every getter below follows the same pattern
        // and returns null before onServiceConnected.
        return user;
    }

    @Override
    public final PlaceServiceBase getRestGateway() {
        // Holds the binder's getRestGateway result despite the field's name.
        return config;
    }

    @Override
    public final PlaceEventSource getUserAgentCache() {
        return userContext;
    }

    @Override
    public final UserContextProperties getUserProperties() {
        return settings;
    }

    @Override
    public final LocationFixProvider getLocationService() {
        // This is the value that ServiceStarter.forwardLocation passes on to the location manager.
        return location;
    }

    @Override
    public final ProfileService getProfileService() {
        return profileStore;
    }

    @Override
    public final CallbackRegistry getPlaceBubbleService() {
        // The profile field holds the binder's getPlaceBubbleService result.
        return profile;
    }

    @Override
    public final InterestsStore getActivityService() {
        // contextStore holds the binder's getActivityService result.
        return contextStore;
    }

    @Override
    public final ContentService getContentService() {
        return contentStore;
    }

    @Override
    public final ClientHolder getDenaliNotifier() {
        // analytics holds the binder's getDenaliNotifier result.
        return analytics;
    }

    @Override
    public final GeofenceProcessor getGeofenceProcessor() {
        return geofences;
    }

    @Override
    public final OrganizationService getUserDataService() {
        return userStore;
    }

    @Override
    public final EventLogProcessor getEventLogProcessor() {
        return eventLog;
    }

    @Override
    public final InterestsProcessor getInterestsProcessor() {
        return interests;
    }

    @Override
    public final CoreHandler getCoreEventProcessor() {
        // permissions holds the binder's getCoreEventProcessor result, not getPermissionProcessor.
        return permissions;
    }

    @Override
    public final UserContextPlaceEventNotifierImpl getPlaceEventNotifier() {
        return placeEventNotifier;
    }

    @Override
    public final UserContextPlaceNotifierImpl getPlaceNotifier() {
        return placeNotifier;
    }

    @Override
    public final CorePermissionProcessor getPermissionProcessor() {
        return permissionProcessor;
    }

    @Override
    public final PluginManager getPluginBridge() {
        return pluginHost;
    }

    @Override
    public final LocationCache getLocationDataSource() {
        return locationMonitor;
    }

    @Override
    public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier() {
        return interestNotifier;
    }

    @Override
    public final ActivityTracker getSensorService() {
        // events holds the binder's getSensorService result.
        return events;
    }

    @Override
    public final PpoiSync getCredentialsService() {
        // metrics holds the binder's getCredentialsService result.
        return metrics;
    }

    @Override
    public final UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier() {
        return contentNotifier;
    }

    @Override
    public final PlaceMonitorFilters getPlaceMapper() {
        return placeStore;
    }

    @Override
    public final SenderRegistration getBleStatus() {
        // sensors holds the binder's getBleStatus result.
        return sensors;
    }

    @Override
    public final PushStatusTracker getPushStatus() {
        // locationSettings holds the binder's getPushStatus result.
        return locationSettings;
    }

    @Override
    public final InterestsSyncer getLocationHistory() {
        // deviceState holds the binder's getLocationHistory result.
        return deviceState;
    }

    @Override
    public final AppVersionTracker getSensorHub() {
        return backend;
    }

    @Override
    public final FaarPreferences getServiceUtil() {
        // userStorage holds the binder's getServiceUtil result.
        return userStorage;
    }

}
