package com.zalsavo.faar.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ralrelix.android.util.SystemWrapper;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.client.ClientHolder;
import com.fenrirel.processing.GeofenceController;
import com.fenrirel.processing.ProfilingController;
import com.zalsavo.faar.jobs.JobScheduler;
import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.protocol.UserPushDetail;
import com.zalsavo.faar.service.activity.ActivityTracker;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.bubble.ClientOnlyCallbackRegistry;
import com.zalsavo.faar.service.bubble.PlaceBubbleCache;
import com.zalsavo.faar.service.bubble.PlaceBubbleProcessor;
import com.zalsavo.faar.service.bubble.PlaceBubbleStore;
import com.zalsavo.faar.service.bubble.tracking.interests.ClientOnlyInterestsStore;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsCache;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsSyncer;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsTracker;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStore;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStoreImpl;
import com.zalsavo.faar.service.content.ClientOnlyContentService;
import com.zalsavo.faar.service.content.ContentManager2;
import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.content.ContentStore;
import com.zalsavo.faar.service.content.GetInstantPushReceiver;
import com.zalsavo.faar.service.eventlog.ClientEventLogProcessor;
import com.zalsavo.faar.service.eventlog.EventLogFile;
import com.zalsavo.faar.service.location.LocationBuilder;
import com.zalsavo.faar.service.location.LocationController;
import com.zalsavo.faar.service.location.LocationFixProvider;
import com.zalsavo.faar.service.location.LocationMonitor;
import com.zalsavo.faar.service.location.alarm.AlarmFixScheduler;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.chain.PlaceEventRecorder;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.location.privateapi.GimbalLocationEnabler;
import com.zalsavo.faar.service.location.sensors.ActivitySource;
import com.zalsavo.faar.service.location.sensors.SensorEventSource;
import com.zalsavo.faar.service.place.PlaceCache;
import com.zalsavo.faar.service.place.PlaceService;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.UnfilteredPlaceService;
import com.zalsavo.faar.service.place.event.PlaceEventServiceFactory;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.zalsavo.faar.service.ppoi.PpoiCache;
import com.zalsavo.faar.service.ppoi.PpoiSync;
import com.zalsavo.faar.service.profile.ClientProfileProcessor;
import com.zalsavo.faar.service.profile.ProfileMapper;
import com.zalsavo.faar.service.profile.ProfileProcessor;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.ProfileUploader;
import com.zalsavo.faar.service.profile.privateapi.GimbalInterestsEnabler;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.registration.GcmClient;
import com.zalsavo.faar.service.registration.PushStatusTracker;
import com.zalsavo.faar.service.registration.SenderRegistration;
import com.zalsavo.faar.service.registration.SenderRegistrationImpl;
import com.zalsavo.faar.service.rest.GzipFileUploader;
import com.zalsavo.faar.service.rest.RestUtil;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactory;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.rules.ClientProfileLoader;
import com.zalsavo.faar.service.rules.ProfileCache;
import com.zalsavo.faar.service.rules.RulesFetcher;
import com.zalsavo.faar.service.rules.RulesUpdater;
import com.zalsavo.faar.service.user.LocalUserService;
import com.zalsavo.faar.service.user.RemoteUserService;
import com.zalsavo.faar.service.user.TimeZoneChangeBroadcastReceiver;
import com.zalsavo.faar.service.user.TimeZoneChangeLimiter;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.user.organization.InvalidApplicationCache;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.user.organization.OrganizationServiceImpl;
import com.zalsavo.faar.service.user.organization.UnsupportedOrganizationService;
import com.zalsavo.faar.service.user.organization.UserApplicationCache;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.FaarPreferences;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.faar.service.util.privateapi.UrlParser;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.zalsavo.gojira.profile.BatteryStatus;
import com.zalsavo.gojira.profile.ProfileEngineImpl;
import com.zalsavo.gojira.profile.ProfileManager;
import com.zalsavo.gojira.rules.RuleEnginePrefs;
import com.zalsavo.gojira.rules.RulesFileManager;
import com.dorrizo.usercontext.connector.mapper.ContentMapperFactory;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.TimeZonePreferences;
import com.dorrizo.usercontext.internal.core.CoreHandler;
import com.dorrizo.usercontext.internal.core.DefaultCoreHandler;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.EventLogProcessorImpl;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessor;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessorImpl;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessorImpl;

import java.util.List;
import java.util.UUID;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Single container that owns every service built by getInstance; the getters return references to
 * the same objects, so callers share state through them.
 */
public class ServiceContainer implements ServiceComponent
{
  /**
   * Always the application context, because getInstance passes getApplicationContext() to the
   * constructor, so the container does not keep the caller's context.
   */
  private final Context context;

  /**
   * Time zone preferences shared by RemoteUserService, its TimeZoneChangeLimiter and
   * OrganizationServiceImpl.
   */
  private final TimeZonePreferences sdkInternals;
  /**
   * Preferences object built with the client-only flag, passed to the geofence and interests
   * processors, AppVersionTracker, PushStatusTracker and SenderRegistrationImpl.
   */
  private final FaarPreferences serviceUtil;
  private final UserContextProperties userContextProperties;
  /**
   * Assigned in getInstance right after construction; PlaceBubbleProcessor and PpoiSync both
   * receive this same store.
   */
  private KeyValueStore keyValueStore;

  private UserService userService;
  /**
   * Place service chosen by client mode: UnfilteredPlaceService for "client", PlaceService for
   * "server".
   */
  private PlaceServiceBase restGateway;
  private ActivityTracker sensorService;
  private UserContextPlaceEventNotifierImpl placeEventNotifier;
  private ContentService contentProcessor;
  private LocationController geofenceRegistry;
  private LocationFixProvider locationService;
  private EventLogProcessor eventLogProcessor;
  /**
   * The JobScheduler, started near the end of getInstance and stopped in stop().
   */
  private JobScheduler eventReceiver;
  private InterestsProcessor interestsProcessor;
  private OrganizationService userDataService;
  private UserContextContentEventNotifierImpl contentNotifier;
  private PlaceEventSource userAgentCache;
  private CallbackRegistry placeBubbleService;
  private InterestsStore activityService;
  private ProfileService profileService;
  /**
   * Stays null in client-only mode, because the InterestsSyncer is only built for the REST-backed
   * setup.
   */
  private InterestsSyncer eventLoader;

  private LocationBuilder locationManager;
  private PlaceMonitorFilters placeMapper;
  private CoreHandler coreEventProcessor;
  private PushStatusTracker pushStatus;
  private PpoiSync dispatcher;
  private SenderRegistration bleStatus;
  private AppVersionTracker sensorHub;
  private CorePermissionProcessor permissionProcessor;
  private UserContextInterestChangeNotifierImpl interestChangeNotifier;
  private GeofenceDebugProcessor geofenceDebugProcessor;
  private GeofenceProcessor geofenceProcessor;
  /**
   * Only assigned outside client-only mode, so it stays null when client-only mode is on.
   */
  private PluginManager pluginBridge;
  private ClientHolder denaliNotifier;
  private DenaliConnector denaliManager;
  private BatteryStatus batteryStatus;
  private ProfileCache profileCredentials;
  private UserContextPlaceNotifierImpl placeNotifier;

  private static final PublicLogger logger = PublicLoggerFactory.getLogger(ServiceContainer.class);
  /**
   * Set once by getInstance and never cleared, not even by stop().
   */
  private static ServiceContainer instance;

  /**
   * Builds the container on the first call and returns the cached instance on every later call,
   * even if a different context is passed. The order of the steps matters. Migration runs before
   * any service reads preferences, and shared services are stored in fields before the code that
   * reads those fields. Cross-links are set with setters after both sides exist. The context
   * service is started only after everything is wired.
   */
  public static ServiceContainer getInstance(Context applicationContext)
  {
    if (instance == null)
    {
       // Target schema version; the loop below runs each migration step from the stored version up
       // to, but not including, this value.
       final int migrationVersion = 3;
       new Utils();
      // Migrate from any previous installation to current version
      SharedPreferences faarPrefs = applicationContext.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE);
      // A missing key reads as 0, so a fresh or pre-versioned install runs all three steps: 0, 1
      // and 2.
      final int version = faarPrefs.getInt("MIGRATION_VERSION", 0);
      // Cached applications are read once, before the loop, and the same list is used by steps 0
      // and 1.
      final UserApplicationCache applicationCache = new UserApplicationCache(applicationContext);
      final List<UserApplication> applications = applicationCache.getAll();
      SharedPreferences.Editor faarPrefsEditor = faarPrefs.edit();
      int i = version;
      // Each step raises i by one and commits MIGRATION_VERSION, so an interrupted run resumes at
      // the next unfinished step. Example: a stored version of 1 runs steps 1 and 2 and ends at 3.
      // A stored version of 3 or more skips the loop entirely.
      while (i < migrationVersion)
      {
          switch (i)
          {
              case 0:
                  // Pre-versioned install: copy the permissions of the first cached application
                  if (applications != null && applications.size() > 0)
                  {
                      final UserApplication userApplication = applications.get(0);
                      // Only the first cached application is consulted; its location and profile
                      // permissions become the geofence and interest flags.
                      faarPrefsEditor.putBoolean("GEOFENCE_PERMISSION", userApplication.isLocationPermission());
                      faarPrefsEditor.putBoolean("INTEREST_PERMISSION", userApplication.isProfilePermission());
                      if (faarPrefs.getBoolean("FaarPrefs", false))
                      {
                          faarPrefsEditor.putBoolean("SOUND_RECOGNITION_PERMISSION", true);
                      }
                  }
                  i++;
                  faarPrefsEditor.putInt("MIGRATION_VERSION", i);
                  // commit is synchronous, so the new version is on disk before the next step
                  // reads or writes.
                  faarPrefsEditor.commit();
                  break;
              case 1:
                  // Ensure subscriptionPermission is set
                  if (applications != null && applications.size() > 0)
                  {
                      final UserApplication userApplication = applications.get(0);
                      // Applies only to an application that has an id and lacks subscription
                      // permission. Any other application leaves the flags unchanged.
                      if (userApplication.getApplicationId() != null && !userApplication.isSubscriptionPermission())
                      {
                          // Without subscription permission, clear the other two
                          faarPrefsEditor.putBoolean("GEOFENCE_PERMISSION", false);
                          faarPrefsEditor.putBoolean("INTEREST_PERMISSION", false);
                          // The application is marked as subscribed and written back to the cache,
                          // so this step does not fire for it again.
                          userApplication.setSubscriptionPermission(true);
                          applicationCache.cacheApplication(userApplication);
                      }
                  }
                  i++;
                  faarPrefsEditor.putInt("MIGRATION_VERSION", i);
                  faarPrefsEditor.commit();
                  break;
              case 2:
                  // Clear the ContentTimeTrigger preferences
                  SharedPreferences contentPrefs = applicationContext.getSharedPreferences("com.zalsavo.faar.cache.ContentTimeTrigger", Context.MODE_PRIVATE);
                  SharedPreferences.Editor contentEditor = contentPrefs.edit();
                  contentEditor.clear();
                  contentEditor.commit();
                  i++;
                  faarPrefsEditor.putInt("MIGRATION_VERSION", i);
                  faarPrefsEditor.commit();
                  break;
          }
      }

      // Assigning the static field before wiring lets objects given the container during
      // construction, such as JobScheduler, see the same instance.
      instance = new ServiceContainer(applicationContext.getApplicationContext());

      // The mode string picks the user, place and place-event implementations. Only "server" and
      // "client" are recognised.
      String clientMode = instance.userContextProperties.getClientMode();

      instance.keyValueStore = new KeyValueStoreImpl(instance.context);
      UserCache userCache = new UserCache(instance.context);
      FaarAuthHttpClientFactory authHttpClientFactory;
      // A fresh random UUID string is generated on each process start and passed to the
      // credentials together with the configured email domain.
      final String pseudoEmailSuffix = UUID.randomUUID().toString();
      final String pseudoEmailSuffixPrefix = instance.userContextProperties.getUserCredentialEmailDomain();

      UserCredentialsImpl userCredentials = new UserCredentialsImpl(userCache, pseudoEmailSuffix, pseudoEmailSuffixPrefix);

      final Context instanceContext = instance.context;
      UserAgentBuilder userAgentBuilder = new UserAgentBuilder(instanceContext);
      final String baseServiceUrl = instance.userContextProperties.getBaseServiceUrl();
      // The base service URL is split into host and port for the authenticating HTTP client
      // factory.
      UrlParser urlParser = new UrlParser(baseServiceUrl);
      final String host = urlParser.getHost();
      final int port = urlParser.getPort();
      authHttpClientFactory = new FaarAuthHttpClientFactory(host, port, userCredentials);

      RestTemplateWrapperFactory rtwf;
      // In client-only mode the plain RestTemplateFactory is used. Otherwise every RestCall
      // obtained from rtwf below goes through the authenticating HTTP client and the user agent
      // builder.
      if (instance.userContextProperties.isClientOnlyMode()) {
          rtwf = new RestTemplateFactory();
      } else {
          final DefaultHttpClient httpClient = authHttpClientFactory.getHttpClient();
          rtwf = new RestTemplateWrapperFactoryImpl(httpClient, userAgentBuilder);
      }
      final String baseServiceUrl1 = instance.userContextProperties.getBaseServiceUrl();
      final UrlBuilder urlBuilder = new UrlBuilder(baseServiceUrl1);

      // "server" builds RemoteUserService and "client" builds LocalUserService; any other value
      // leaves userService unset here.
      if ("server".equals(clientMode)) {
          RestCall remoteUserServiceCall = rtwf.getRestCall();
          final TimeZonePreferences timeZonePreferences = instance.sdkInternals;
          final SystemWrapper systemWrapper = new SystemWrapper();
          final TimeZonePreferences timeZonePreferences2 = instance.sdkInternals;
          final SystemWrapper systemWrapper2 = new SystemWrapper();
          final TimeZoneChangeLimiter timeZoneChangeLimiter = new TimeZoneChangeLimiter(timeZonePreferences2, systemWrapper2);
          instance.userService = new RemoteUserService(remoteUserServiceCall, userCache, urlBuilder, userCredentials, timeZonePreferences, systemWrapper, timeZoneChangeLimiter);
          // The auth client factory listens for credential changes from the user service.
          instance.userService.addCredentialListener(authHttpClientFactory);
          // The URL builder and the user agent builder get the user service back, which closes the
          // loop with the objects the service was just built from.
          urlBuilder.setUserService(instance.userService);
          userAgentBuilder.setUserProcessor(instance.userService);
      } else if ("client".equals(clientMode)) {
          final ServiceContext serviceContext = new ServiceContext();
          instance.userService = new LocalUserService(serviceContext, userCache, userCredentials);
      }

      // Client-only mode uses ClientEventLogProcessor. Otherwise events go to the "eventlog.log"
      // file, uploaded gzipped through the auth HTTP client.
      if (instance.userContextProperties.isClientOnlyMode()) {
          instance.eventLogProcessor = new ClientEventLogProcessor();
      } else {
          final Context instanceContext1 = instance.context;
          final DefaultHttpClient httpClient = authHttpClientFactory.getHttpClient();
          new RestUtil((byte) 0);
          GzipFileUploader gzipFileUploader = new GzipFileUploader(httpClient);
          EventLogFile eventLogFile = new EventLogFile("eventlog.log", instanceContext1, gzipFileUploader);
          final UserService userService = instance.userService;
          final SystemWrapper systemWrapper = new SystemWrapper();
          final String packageName = instance.context.getPackageName();
          instance.eventLogProcessor = new EventLogProcessorImpl(userService, systemWrapper, eventLogFile, urlBuilder, packageName);
      }

      // The core handler and three notifiers are created early because later services take them as
      // constructor arguments.
      instance.coreEventProcessor = new DefaultCoreHandler();
      instance.placeEventNotifier = new UserContextPlaceEventNotifierImpl();
      instance.placeNotifier = new UserContextPlaceNotifierImpl();
      instance.interestChangeNotifier = new UserContextInterestChangeNotifierImpl();

      RestCall restGateCall = rtwf.getRestCall();
      final UserService userService1 = instance.userService;
      final KeyValueStore keyValueStore = instance.keyValueStore;
      CallbackRegistry placeBubbleService = null;
      // Client-only mode gets a ClientOnlyCallbackRegistry. Otherwise a PlaceBubbleProcessor is
      // built over a cache, a store, a distance helper and a REST GET worker, and is subscribed to
      // user service events.
      if (instance.userContextProperties.isClientOnlyMode()) {
          placeBubbleService = new ClientOnlyCallbackRegistry();
      } else {
          final Context instanceContext1 = instance.context;
          PlaceBubbleCache placeBubbleCache = new PlaceBubbleCache(instanceContext1);
          final Context instanceContext2 = instance.context;
          PlaceBubbleStore placeBubbleStore = new PlaceBubbleStore(instanceContext2);
          GeoDistance geoDistance = new GeoDistance();
          RestGetWorker<PlaceBubble> restGetWorker = new RestGetWorker<>(restGateCall);
          final SystemWrapper systemWrapper = new SystemWrapper();
          // Create the place bubble processor
          PlaceBubbleProcessor bubbleProcessor = new PlaceBubbleProcessor(urlBuilder, placeBubbleCache, placeBubbleStore, geoDistance, restGetWorker, keyValueStore, systemWrapper);
          placeBubbleService = bubbleProcessor;
          userService1.addListener(bubbleProcessor);
      }
      instance.placeBubbleService = placeBubbleService;
      final UserService userService2 = instance.userService;
      final UserContextPlaceNotifierImpl placeNotifier = instance.placeNotifier;
      final Context instanceContext3 = instance.context;
      final PlaceCache placeCache = new PlaceCache(instanceContext3);
      PlaceServiceBase restGateway = null;
      // Choosing the place service depends on clientMode alone. Any value other than "client" or
      // "server" throws IllegalArgumentException and stops the build.
      if ("client".equals(clientMode)) {
          final ServiceContext serviceContext = new ServiceContext();
          restGateway = new UnfilteredPlaceService(placeCache, serviceContext);
      } else if ("server".equals(clientMode)) {
          final ServiceContext serviceContext = new ServiceContext();
          PlaceService placeService = new PlaceService(placeCache, userService2, placeNotifier, serviceContext);
          restGateway = placeService;
          // Only the server-mode PlaceService listens to the user service; UnfilteredPlaceService
          // is not registered.
          userService2.addListener(placeService);
      } else {
          throw new IllegalArgumentException();
      }
      instance.restGateway = restGateway;
      // Create the place event service
      final CallbackRegistry placeBubbleService1 = instance.placeBubbleService;
      final PlaceServiceBase restGateway1 = instance.restGateway;
      final PlaceMapper placeMapper = new PlaceMapper();
      PrivatePlaceMapper privatePlaceMapper = new PrivatePlaceMapper();
      // The place event mapper combines the bubble registry and the place service chosen above, so
      // both must already be assigned.
      PlaceEventMapper placeEventMapper = new PlaceEventMapper(placeBubbleService1, restGateway1, placeMapper, privatePlaceMapper);

      ContentMapperFactory contentMapperFactory = new ContentMapperFactory((byte) 0);
      final UserService userService3 = instance.userService;
      final PlaceServiceBase placeService2 = instance.restGateway;
      final UserContextPlaceEventNotifierImpl placeEventNotifier = instance.placeEventNotifier;
      final EventLogProcessor eventLogProcessor = instance.eventLogProcessor;
      final Context instanceContext4 = instance.context;
      final RestCall restCall = rtwf.getRestCall();
      PlaceEventServiceFactory placeEventServiceFactory;
      PlaceEventSource placeEventSource;
      placeEventServiceFactory = new PlaceEventServiceFactory(instanceContext4, placeService2, restCall, userService3, eventLogProcessor, placeEventNotifier, placeEventMapper);
      // The factory receives the raw client mode string and decides which PlaceEventSource to
      // build from it.
      placeEventSource = placeEventServiceFactory.create(instance.userContextProperties.getClientMode());
      instance.userAgentCache = placeEventSource;

      InterestsStore activityTracker = null;
      UserService userService4 = instance.userService;
      EventLogProcessor eventLogProcessor1 = instance.eventLogProcessor;
      UserContextPlaceEventNotifierImpl placeEventNotifier1 = instance.placeEventNotifier;
      // Client-only mode gets ClientOnlyInterestsStore. Otherwise an InterestsTracker over an
      // InterestsCache is built and subscribed to user service events.
      if (instance.userContextProperties.isClientOnlyMode()) {
          activityTracker = new ClientOnlyInterestsStore();
      } else {
          final Context applicationContext2 = instance.context;
          InterestsCache interestsCache = new InterestsCache(applicationContext2);
          InterestsTracker interestsTracker = new InterestsTracker(interestsCache, eventLogProcessor1, placeEventNotifier1, placeEventMapper);
          activityTracker = interestsTracker;
          userService4.addListener(interestsTracker);
      }
      instance.activityService = activityTracker;
      // Activity tracking
      ActivitySource activitySource = new ActivitySource(instanceContext);
      instance.sensorService = new ActivityTracker(activitySource);
      Context context4 = instance.context;
      FaarPreferences faarPreferences = instance.serviceUtil;
      // AppVersionTracker is created here so that PushStatusTracker can receive it later.
      instance.sensorHub = new AppVersionTracker(context4, faarPreferences);
      PlaceMapper placeMapper1 = new PlaceMapper();
      instance.placeMapper = new PlaceMonitorFilters(placeMapper1);

      Context instanceContext5 = instance.context;
      UserContextProperties userContextProperties = instance.userContextProperties;
      UserService userService = instance.userService;
      PlaceEventSource placeEventSource1 = instance.userAgentCache;
      InterestsStore interestsStore = instance.activityService;
      PlaceServiceBase restGateway2 = instance.restGateway;
      CallbackRegistry placeBubbleService2 = instance.placeBubbleService;
      ActivityTracker sensorService = instance.sensorService;
      PlaceMonitorFilters placeMonitorFilters = instance.placeMapper;
      // LocationBuilder takes the user, place-event, interests, place, bubble and activity
      // services, so all of them must be built before this line.
      instance.locationManager = new LocationBuilder(instanceContext5, userContextProperties, userService, placeEventSource1, interestsStore, restGateway2, placeBubbleService2, sensorService, placeMonitorFilters);
      // Create the location controller from the location builder
      final Context applicationContext2 = instance.context;
      final LocationBuilder locationManager1 = instance.locationManager;
      // The builder passes itself to its own createLocationController. initialize runs only after
      // the controller exists.
      instance.geofenceRegistry = locationManager1.createLocationController(applicationContext2, locationManager1);
      instance.locationManager.initialize();
      final FaarPreferences serviceUtil = instance.serviceUtil;
      final LocationController geofenceRegistry = instance.geofenceRegistry;
      final CallbackRegistry placeBubbleService3 = instance.placeBubbleService;
      final ActivityTracker sensorService2 = instance.sensorService;
      GeofenceProcessor geofenceController = null;
      // Client-only mode uses GeofenceController; otherwise the enabler also gets the bubble
      // registry, the activity tracker and the properties. The casts near the end of getInstance
      // depend on this branch.
      if (instance.userContextProperties.isClientOnlyMode()) {
          geofenceController = new GeofenceController(serviceUtil, geofenceRegistry);
      } else {
          final UserContextProperties userContextProperties1 = instance.userContextProperties;
          geofenceController = new GimbalLocationEnabler(serviceUtil, geofenceRegistry, placeBubbleService3, sensorService2, userContextProperties1);
      }
      instance.geofenceProcessor = geofenceController;
      // Link the geofence processor to the place bubble service, place service and place event notifier.
      instance.placeBubbleService.setGeofenceProcessor(instance.geofenceProcessor);
      instance.restGateway.setGeofenceProcessor(instance.geofenceProcessor);
      instance.placeEventNotifier.setGeofenceProcessor(instance.geofenceProcessor);

      // Add place event recorders and the location controller to the location manager's processor chain.
      LocationBuilder locationManager2 = instance.locationManager;
      PlaceEventSource userAgentCache2 = instance.userAgentCache;
      InterestsStore activityService2 = instance.activityService;
      LocationController geofenceRegistry1 = instance.geofenceRegistry;
      PlaceEventRecorder placeEventRecorder2 = new PlaceEventRecorder(userAgentCache2, activityService2);
      // Chain order: a place event recorder first, then the location controller, so the recorder
      // sees each event before the controller.
      locationManager2.getProcessorChain().add(placeEventRecorder2);
      locationManager2.getProcessorChain().add(geofenceRegistry1);

      final PlaceEventSource userAgentCache3 = instance.userAgentCache;
      final InterestsStore activityService3 = instance.activityService;
      PlaceEventRecorder placeEventRecorder3 = new PlaceEventRecorder(userAgentCache3, activityService3);
      // A further recorder over the same place-event source and interests store is appended after
      // the controller.
      instance.locationManager.getProcessorChain().add(placeEventRecorder3);
      EventLogProcessor eventLogProcessor2 = instance.eventLogProcessor;
      SensorEventSource locationSource = instance.locationManager.getLocationSource();
      CallbackRegistry bubbleProcessor = instance.placeBubbleService;
      Context applicationContext3 = instance.context;
      LocationFixProvider locationListProvider = new LocationFixProvider(locationSource, applicationContext3);
      locationListProvider.setEventLogProcessor(eventLogProcessor2);
      // Only a PlaceBubbleProcessor, the non-client-only case, is cross-linked with the fix
      // provider; both sides keep a reference to each other.
      if (bubbleProcessor instanceof PlaceBubbleProcessor) {
          PlaceBubbleProcessor bubbleProcessor2 = (PlaceBubbleProcessor)bubbleProcessor;
          bubbleProcessor2.setLocationFixProvider(locationListProvider);
          locationListProvider.setPlaceBubbleProcessor(bubbleProcessor2);
      }
      // The fix provider receives events from the builder's location source through this listener.
      locationSource.addListener(locationListProvider);
      instance.locationService = locationListProvider;

      // Create the geofence debug processor
      AlarmFixScheduler locationSourceTimed = instance.locationManager.getAlarmFixScheduler();
      LocationMonitor locationREST = instance.locationManager.getLocationMonitor();
      // The debug processor reads from the builder's alarm fix scheduler and location monitor,
      // plus the place service and the bubble registry.
      instance.geofenceDebugProcessor = new GeofenceDebugProcessorImpl(locationSourceTimed, locationREST, instance.restGateway, instance.placeBubbleService);
      final UserService userDataService = instance.userService;
      final RestCall restCall1 = rtwf.getRestCall();
      final UserContextContentEventNotifierImpl permissionChangeNotifier = instance.contentNotifier;
      final CoreHandler coreEventProcessor = instance.coreEventProcessor;
      OrganizationService userApplicationProcessor = null;
      // Client-only mode uses UnsupportedOrganizationService. Otherwise OrganizationServiceImpl
      // gets application caches, a GET worker and the shared URL builder, and is subscribed to
      // user service events.
      if (instance.userContextProperties.isClientOnlyMode()) {
          userApplicationProcessor = new UnsupportedOrganizationService();
      } else {
          final Context applicationContext5 = instance.context;
          UserApplicationCache userApplicationCache = new UserApplicationCache(applicationContext5);
          final Context applicationContext6 = instance.context;
          InvalidApplicationCache invalidApplicationCache = new InvalidApplicationCache(applicationContext6);
          RestGetWorker getAllRequestProcessor = new RestGetWorker<>(restCall1);
          OrganizationServiceImpl organizationService = new OrganizationServiceImpl(userDataService, userApplicationCache, invalidApplicationCache, restCall1, urlBuilder, permissionChangeNotifier, coreEventProcessor, instance.sdkInternals, getAllRequestProcessor);
          userApplicationProcessor = organizationService;
          userDataService.addListener(organizationService);
      }
      instance.userDataService = userApplicationProcessor;
      // The content event notifier is built from the organization service chosen above.
      instance.contentNotifier = new UserContextContentEventNotifierImpl(userApplicationProcessor);
      // The event log processor gets the organization service only now, because it was built
      // before the organization service existed.
      instance.eventLogProcessor.setUserApplicationProcessor(instance.userDataService);
      OrganizationService organizationService = instance.userDataService;
      InterestsStore loadedTriggeredLocationHistoryProcessor = instance.activityService;
      InterestsSyncer eventLoader = null;
      // The syncer is attached to the interests store only outside client-only mode. In that mode
      // eventLoader stays null.
      if (!instance.userContextProperties.isClientOnlyMode()) {
          UserContextProperties timedLocationHistoryProcessor = instance.userContextProperties;
          RestCall restCall2 = rtwf.getRestCall();
          eventLoader = new InterestsSyncer(urlBuilder, organizationService, timedLocationHistoryProcessor, restCall2);
          loadedTriggeredLocationHistoryProcessor.setSyncer(eventLoader);
      }
      instance.eventLoader = eventLoader;

      instance.permissionProcessor = new CorePermissionProcessorImpl(instance.userDataService);

      Object denaliLock = DenaliConnector.LOCK;
      DenaliConnector denaliConnector = new DenaliConnector(instance.context);
      // The DenaliConnector is initialized before it is handed to ProfileManager, ClientHolder and
      // PpoiSync.
      denaliConnector.initialize(instance.context);
      instance.denaliManager = denaliConnector;
      DenaliConnector denaliClient = instance.denaliManager;
      Context applicationContext5 = instance.context;
      RuleEnginePrefs ruleEnginePrefs = new RuleEnginePrefs(applicationContext5);
      Context applicationContext7 = instance.context;
      RulesFileManager rulesFileManager = new RulesFileManager(applicationContext7, ruleEnginePrefs);
      BatteryStatus batteryStatus = new BatteryStatus();
      IntentFilter batteryleveIntentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
      Context applicationContext8 = instance.context;
      // Registering for the battery-changed broadcast keeps BatteryStatus updated; ProfileManager
      // uses it as its profile context.
      applicationContext8.registerReceiver(batteryStatus, batteryleveIntentFilter);
      instance.batteryStatus = batteryStatus;
      Context applicationContext9 = instance.context;
      ProfileManager profileManager = new ProfileManager(applicationContext9, rulesFileManager, denaliClient);
      profileManager.setProfileContext(instance.batteryStatus);

      final DefaultHttpClient httpClient = authHttpClientFactory.getHttpClient();
      ProfileCache profileCache = null;
      // Rules come from ClientProfileLoader in client-only mode. Otherwise RulesUpdater fetches
      // them over the auth HTTP client into the rules file manager.
      if (instance.userContextProperties.isClientOnlyMode()) {
          profileCache = new ClientProfileLoader();
      } else {
          RulesFetcher rulesFetcher = new RulesFetcher(httpClient);
          final Context applicationContext10 = instance.context;
          profileCache = new RulesUpdater(applicationContext10, rulesFileManager, rulesFetcher, urlBuilder, ruleEnginePrefs);
      }
      instance.profileCredentials = profileCache;
      ProfileMapper profileMapper = new ProfileMapper();
      ProfileProcessor profileService = null;
      // Client-only mode uses ClientProfileProcessor. Otherwise ProfileUploader also gets a
      // RestCall, the rules cache and the interest change notifier.
      if (instance.userContextProperties.isClientOnlyMode()) {
          profileService = new ClientProfileProcessor(profileMapper, profileManager, denaliClient);
      } else {
          final RestCall restCall3 = rtwf.getRestCall();
          final UserContextInterestChangeNotifierImpl interestChangeNotifier2 = instance.interestChangeNotifier;
          profileService = new ProfileUploader(restCall3, urlBuilder, profileMapper, profileManager, profileCache, denaliClient, interestChangeNotifier2);
      }
      // The profile processor is both the ProfileManager listener and the owner of the engine, so
      // setListener and setProfileEngine both need it built first.
      profileManager.setListener(profileService);
      instance.profileService = profileService;
      ProfileService profileService1 = instance.profileService;

      // The engine is built with the profile service that will hold it, so it can only be set once
      // that service exists.
      profileService1.setProfileEngine(new ProfileEngineImpl(rulesFileManager, profileService1));

      new RestUtil();
      InterestsProcessor interestsProcessor = null;
      // Client-only mode uses ProfilingController; otherwise the enabler also gets the user
      // service. The resumeIfEnabled cast near the end relies on this branch.
      if (instance.userContextProperties.isClientOnlyMode()) {
          interestsProcessor = new ProfilingController(instance.serviceUtil, instance.profileService);
      } else {
          interestsProcessor = new GimbalInterestsEnabler(instance.serviceUtil, instance.profileService, instance.userService);
      }
      instance.interestsProcessor = interestsProcessor;
      InterestsStore userService13 = instance.activityService;
      InterestsProcessor interestsProcessor1 = instance.interestsProcessor;
      UserService profileService5 = instance.userService;
      RestCall restGateCall3 = rtwf.getRestCall();
      UserContextContentEventNotifierImpl permChangeNotifier = instance.contentNotifier;
      UserContextProperties userprops = instance.userContextProperties;
      EventLogProcessor audit = instance.eventLogProcessor;
      OrganizationService ppoiSync1 = instance.userDataService;

      ContentService contentService = null;
      // Client-only mode uses ClientOnlyContentService. Otherwise ContentManager2 listens to the
      // user service, and its place event channel listens to the interests store.
      if (instance.userContextProperties.isClientOnlyMode()) {
          contentService = new ClientOnlyContentService();
      } else {
          final Context instanceContext7 = instance.context;
          ContentStore contentStore = new ContentStore(instanceContext7);
          ContentManager2 cp = new ContentManager2(interestsProcessor1, contentStore, restGateCall3, urlBuilder, permChangeNotifier, contentMapperFactory, userprops, audit, ppoiSync1);
          contentService = cp;
          profileService5.addListener(cp);
          userService13.addListener(contentService.getPlaceEventChannel());
      }
      instance.contentProcessor = contentService;

      Context applicationContext10 = instance.context;
      ContentService cs = instance.contentProcessor;
      GetInstantPushReceiver pushReceiver = new GetInstantPushReceiver(applicationContext10, cs);
      // The instant push receiver is registered once the content service exists, because it
      // forwards into that service.
      pushReceiver.registerReceiver();

      DenaliConnector denaliClient2 = instance.denaliManager;
      ClientHolder clientHolder = new ClientHolder(denaliClient2);
      instance.denaliNotifier = clientHolder;
      RestCall restGateCall1 = rtwf.getRestCall();
      AppVersionTracker sensorHub1 = instance.sensorHub;
      RestPostWorker<UserPushDetail> registrationRequestProcessor = new RestPostWorker<>(restGateCall1);
      Context applicationContext12 = instance.context;
      GcmClient appInstanceIdProcessor = new GcmClient(applicationContext12);
      FaarPreferences serviceUtil2 = instance.serviceUtil;
      // Push status tracking combines the GcmClient, a POST worker for UserPushDetail, the shared
      // URL builder and AppVersionTracker.
      PushStatusTracker pushStatusTracker = new PushStatusTracker(appInstanceIdProcessor, serviceUtil2, registrationRequestProcessor, urlBuilder, sensorHub1);
      instance.pushStatus = pushStatusTracker;
      Context applicationContext14 = instance.context;
      // JobScheduler gets the container itself. At this point the dispatcher, bleStatus and
      // pluginBridge fields are not yet assigned.
      JobScheduler jobScheduler = new JobScheduler(applicationContext14, instance);

      instance.eventReceiver = jobScheduler;
      // The scheduler listens to both the organization service and the user service.
      instance.userDataService.addListener(instance.eventReceiver);
      instance.userService.addListener(jobScheduler);
      ClientHolder denaliClient3 = instance.denaliNotifier;
      Context context6 = instance.context;
      PpoiCache beaconCache = new PpoiCache(context6);
      RestCall restGateCall4 = rtwf.getRestCall();
      KeyValueStore keyValueStore1 = instance.keyValueStore;
      SystemWrapper systemWrapper = new SystemWrapper();
      instance.dispatcher = new PpoiSync(denaliClient3, beaconCache, restGateCall4, urlBuilder, keyValueStore1, systemWrapper, instance.denaliManager);
      instance.userService.addListener(instance.dispatcher.getUserListener());
      // The scheduler starts after the PpoiSync dispatcher is assigned and registered, but before
      // bleStatus and pluginBridge are assigned.
      instance.eventReceiver.start();

      FaarPreferences serviceUtil1 = instance.serviceUtil;
      JobScheduler eventReceiver = instance.eventReceiver;
      instance.bleStatus = new SenderRegistrationImpl(serviceUtil1, eventReceiver);


      // In client-only mode geofencing starts only if location permission is already granted, and
      // profiling resumes through resumeIfEnabled. The two casts hold because of the earlier
      // client-only branches. Other modes create the PluginManager instead.
      if (instance.userContextProperties.isClientOnlyMode()) {
          GeofenceController geofenceController1 = (GeofenceController) instance.geofenceProcessor;
          if (geofenceController1.isLocationPermitted()) {
            // We have permission, start running
              geofenceController1.startGeofencing();
          }
          ((ProfilingController)instance.interestsProcessor).resumeIfEnabled();
      } else {
          instance.pluginBridge = new PluginManager(instance.context, instance.userContextProperties, instance.userDataService);
      }

      // Link the content notifier to its processors
      instance.contentNotifier.setProcessors(instance.userDataService, instance.pluginBridge);
      // Notify the user service of time zone changes
      IntentFilter timezoneChangeFilter = new IntentFilter("android.intent.action.TIMEZONE_CHANGED");
      TimeZoneChangeBroadcastReceiver timeZoneChangeBroadcastReceiver = new TimeZoneChangeBroadcastReceiver(instance.userService);
      // Time zone change broadcasts go to the user service through this receiver.
      instance.context.registerReceiver(timeZoneChangeBroadcastReceiver, timezoneChangeFilter);
      // Start the service
      final String contextServiceAction = instance.userContextProperties.getContextServiceAction();
      Intent contextServiceIntent = new Intent(contextServiceAction);
      // Setting the package limits the context service intent to this application's own package.
      contextServiceIntent.setPackage(applicationContext.getPackageName());
      applicationContext.startService(contextServiceIntent);

      logger.info("Gimbal Service started by " + applicationContext.getPackageName());
    }

    return instance;
  }

  /**
   * Only the four final fields are set here; getInstance builds every other field after this
   * constructor returns. FaarPreferences reads the client-only flag from the properties created
   * just before it.
   */
  private ServiceContainer(Context applicationContext) {
    context = applicationContext;
    userContextProperties = new UserContextProperties(applicationContext);
    serviceUtil = new FaarPreferences(applicationContext, userContextProperties.isClientOnlyMode());
    sdkInternals = new TimeZonePreferences(applicationContext, new SystemWrapper());
  }

	/**
	 * Disconnects the connector, stops the location controller, shuts down the location builder
	 * and stops the job scheduler, in that order. The static instance is kept, so a later
	 * getInstance returns this same container without rebuilding it.
	 */
	public final void stop()
	{
		this.denaliManager.disconnect();
    this.geofenceRegistry.stop();
    this.locationManager.shutdown();
    this.eventReceiver.stop();
	}

  /**
   * Returns the place service picked from the client mode.
   */
  @Override
  public final PlaceServiceBase getRestGateway()
  {
    return this.restGateway;
  }

  @Override
  public final UserService getUserService()
  {
    return this.userService;
  }

  @Override
  public final UserContextProperties getUserProperties()
  {
    return this.userContextProperties;
  }

  /**
   * Returns the PlaceEventSource built by PlaceEventServiceFactory.
   */
  @Override
  public final PlaceEventSource getUserAgentCache()
  {
    return this.userAgentCache;
  }

  @Override
  public final LocationFixProvider getLocationService()
  {
    return this.locationService;
  }

  @Override
  public final ProfileService getProfileService()
  {
    return this.profileService;
  }

  @Override
  public final CallbackRegistry getPlaceBubbleService()
  {
    return this.placeBubbleService;
  }

  @Override
  public final InterestsStore getActivityService()
  {
    return this.activityService;
  }

  @Override
  public final ContentService getContentService()
  {
    return this.contentProcessor;
  }

  @Override
  public final GeofenceProcessor getGeofenceProcessor()
  {
    return this.geofenceProcessor;
  }

  @Override
  public final OrganizationService getUserDataService()
  {
    return this.userDataService;
  }

  @Override
  public final EventLogProcessor getEventLogProcessor()
  {
    return this.eventLogProcessor;
  }

  @Override
  public final InterestsProcessor getInterestsProcessor()
  {
    return this.interestsProcessor;
  }

  @Override
  public final ClientHolder getDenaliNotifier()
  {
    return this.denaliNotifier;
  }

  @Override
  public final CoreHandler getCoreEventProcessor()
  {
    return this.coreEventProcessor;
  }

  @Override
  public UserContextPlaceEventNotifierImpl getPlaceEventNotifier()
  {
    return this.placeEventNotifier;
  }

  @Override
public UserContextPlaceNotifierImpl getPlaceNotifier() {
    return placeNotifier;
}

  @Override
  public final CorePermissionProcessor getPermissionProcessor()
  {
    return this.permissionProcessor;
  }

  @Override
  public final PluginManager getPluginBridge()
  {
    return this.pluginBridge;
  }

  /**
   * Delegates to the location builder on each call rather than holding its own field.
   */
  @Override
  public final LocationCache getLocationDataSource ()
  {
    return this.locationManager.getLocationCache();
  }

  @Override
  public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier()
  {
    return this.interestChangeNotifier;
  }

  @Override
  public final ActivityTracker getSensorService()
  {
    return this.sensorService;
  }

  /**
   * Returns the PpoiSync dispatcher.
   */
  @Override
  public final PpoiSync getCredentialsService()
  {
    return this.dispatcher;
  }

  public final GeofenceDebugProcessor getGeofenceDebugProcessor() { return this.geofenceDebugProcessor; }

  /**
   * Returns the content event notifier built from the organization service.
   */
  @Override
  public UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier ()
  {
    return this.contentNotifier ;
  }

  @Override
  public final PlaceMonitorFilters getPlaceMapper()
  {
    return this.placeMapper;
  }

  /**
   * Returns the InterestsSyncer, which is null in client-only mode.
   */
  @Override
  public final InterestsSyncer getLocationHistory()
  {
    return this.eventLoader;
  }

  /**
   * Returns the SenderRegistrationImpl built over the preferences and the job scheduler.
   */
  @Override
  public final SenderRegistration getBleStatus()
  {
    return this.bleStatus;
  }

  @Override
  public final PushStatusTracker getPushStatus()
  {
    return this.pushStatus;
  }

  @Override
  public final AppVersionTracker getSensorHub()
  {
    return this.sensorHub;
  }

  @Override
  public final FaarPreferences getServiceUtil()
  {
    return this.serviceUtil;
  }
}
