package com.zalsavo.faar.service;

import com.fenrirel.client.ClientHolder;
import com.zalsavo.faar.plugin.PluginManager;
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
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.privateapi.BackwardCompatibleProcessorFactory;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

/**
 * The SDK's service locator: one getter per wired component. ServiceContainer builds them;
 * GimbalService's binder and ServiceConnectionHolder hand out the same set to the connectors.
 */
public interface ServiceComponent extends BackwardCompatibleProcessorFactory {
    PlaceServiceBase getRestGateway();

    UserService getUserService();

    UserContextProperties getUserProperties();

    PlaceEventSource getUserAgentCache();

    LocationFixProvider getLocationService();

    ProfileService getProfileService();

    CallbackRegistry getPlaceBubbleService();

    InterestsStore getActivityService();

    ContentService getContentService();

    GeofenceProcessor getGeofenceProcessor();

    OrganizationService getUserDataService();

    EventLogProcessor getEventLogProcessor();

    InterestsProcessor getInterestsProcessor();

    ClientHolder getDenaliNotifier();

    CoreHandler getCoreEventProcessor();

    CorePermissionProcessor getPermissionProcessor();

    PluginManager getPluginBridge();

    LocationCache getLocationDataSource();

    UserContextInterestChangeNotifierImpl getInterestChangeNotifier();

    ActivityTracker getSensorService();

    PpoiSync getCredentialsService();

    PlaceMonitorFilters getPlaceMapper();

    InterestsSyncer getLocationHistory();

    SenderRegistration getBleStatus();

    PushStatusTracker getPushStatus();

    AppVersionTracker getSensorHub();

    FaarPreferences getServiceUtil();
}
