/*
 * Runs the Android service that owns one ServiceContainer and lets clients in the same process
 * reach its components through a binder. On creation it obtains the container and publishes it for
 * the backward-compatible processor factory. In server mode it also asks CoreConnectorFactory for
 * a core connector. On destruction it stops the container. Each getter of the nested ServiceBinder
 * reads the container at call time, and ServiceConnectionHolder expects exactly this binder type
 * when it copies the components out.
 */
package com.dorrizo.usercontext.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.client.ClientHolder;
import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.service.AppVersionTracker;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.ServiceContainer;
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
import com.dorrizo.usercontext.internal.core.CoreConnectorFactory;
import com.dorrizo.usercontext.internal.core.CoreHandler;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

public class GimbalService extends Service {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(GimbalService.class);
    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(GimbalService.class);

    /**
     * One binder object is made with the service and returned to every client by onBind. It stores
     * no components of its own, only a route back to this service's container.
     */
    private final IBinder binder = new ServiceBinder();
    /**
     * Set in onCreate(Context) and read by onDestroy and by every ServiceBinder getter. It stays
     * unset until ServiceContainer.getInstance returns.
     */
    private ServiceContainer core;

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Adds nothing to the platform default, so the start mode returned is whatever
		// Service.onStartCommand gives. UserContextService overrides this the same way.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		// The platform calls this no-argument form. All creation work sits in the overload, so it
		// runs inside one try block.
		onCreate(this);
	}

	/**
	 * Runs creation in a fixed order. The container must exist before it is published for
	 * UserContextService.onCreate to read, and before its user properties can decide server mode.
	 */
	public void onCreate(Context context) {
		try {
			logger.debug("onCreate");
            // Service.onCreate is called inside the try, so a failure anywhere during creation is
            // logged rather than thrown to the platform.
            super.onCreate();

            core = ServiceContainer.getInstance(this);
            // Publishes the container through a static holder, so code with no reference to this
            // service, such as UserContextService.onCreate, can fetch it with get().
            BackwardsCompatibleProcessorFactoryHidingPlace.set(core);

            // The core connector is requested only in server mode. The connector that getConnector
            // returns is not stored by this class.
            if (core.getUserProperties().isServerMode()) {
                CoreConnectorFactory.getConnector(this);
            }
		} catch (Exception ex) {
			// Any exception ends creation at the failing step. Later steps are skipped, and only
			// the log records the failure.
			publicLogger.error("FAILED to onCreate()", ex);
		}

	}

	@Override
	public void onDestroy() {
        logger.debug("onDestroy");

        // Stops the container before handing over to Service.onDestroy.
        core.stop();

        super.onDestroy();
	}

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind request gets the same binder, whatever the intent.
        return binder;
    }

    /**
     * Hands the service container's components to clients bound in the same process.
     */
    public final class ServiceBinder extends Binder implements ServiceComponent {

        /**
         * Captured in the constructor so that each getter reaches the outer service's container.
         */
        private GimbalService service;

        public ServiceBinder() {
            service = GimbalService.this;
        }

        @Override
        public final UserService getUserService() {
            // Like every getter below, this passes straight through to the container and caches
            // nothing in the binder. Results therefore follow the container's own getters at the
            // moment of each call.
            return service.core.getUserService();
        }

        @Override
        public final PlaceServiceBase getRestGateway() {
            return service.core.getRestGateway();
        }

        @Override
        public final PlaceEventSource getUserAgentCache() {
            return service.core.getUserAgentCache();
        }

        @Override
        public final UserContextProperties getUserProperties() {
            return service.core.getUserProperties();
        }

        @Override
        public final LocationFixProvider getLocationService() {
            return service.core.getLocationService();
        }

        @Override
        public final ProfileService getProfileService() {
            return service.core.getProfileService();
        }

        @Override
        public final CallbackRegistry getPlaceBubbleService() {
            return service.core.getPlaceBubbleService();
        }

        @Override
        public final InterestsStore getActivityService() {
            return service.core.getActivityService();
        }

        @Override
        public final ContentService getContentService() {
            return service.core.getContentService();
        }

        @Override
        public final InterestsProcessor getInterestsProcessor() {
            return service.core.getInterestsProcessor();
        }

        @Override
        public final GeofenceProcessor getGeofenceProcessor() {
            return service.core.getGeofenceProcessor();
        }

        @Override
        public final OrganizationService getUserDataService() {
            return service.core.getUserDataService();
        }

        @Override
        public final EventLogProcessor getEventLogProcessor() {
            return service.core.getEventLogProcessor();
        }

        @Override
        public final ClientHolder getDenaliNotifier() {
            return service.core.getDenaliNotifier();
        }

        @Override
        public final CoreHandler getCoreEventProcessor() {
            return service.core.getCoreEventProcessor();
        }

        @Override
        public final UserContextPlaceEventNotifierImpl getPlaceEventNotifier() {
            return service.core.getPlaceEventNotifier();
        }

        @Override
        public final UserContextPlaceNotifierImpl getPlaceNotifier() {
            return service.core.getPlaceNotifier();
        }

        @Override
        public final CorePermissionProcessor getPermissionProcessor() {
            return service.core.getPermissionProcessor();
        }

        @Override
        public final PluginManager getPluginBridge() {
            return service.core.getPluginBridge();
        }

        @Override
        public final LocationCache getLocationDataSource() {
            return service.core.getLocationDataSource();
        }

        @Override
        public final UserContextInterestChangeNotifierImpl getInterestChangeNotifier() {
            return service.core.getInterestChangeNotifier();
        }

        @Override
        public final ActivityTracker getSensorService() {
            return service.core.getSensorService();
        }

        @Override
        public final PpoiSync getCredentialsService() {
            return service.core.getCredentialsService();
        }

        @Override
        public final UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier() {
            return service.core.getBackwardCompatiblePermissionChangeNotifier();
        }

        @Override
        public final PlaceMonitorFilters getPlaceMapper() {
            return service.core.getPlaceMapper();
        }

        @Override
        public final SenderRegistration getBleStatus() {
            return service.core.getBleStatus();
        }

        @Override
        public final PushStatusTracker getPushStatus() {
            return service.core.getPushStatus();
        }

        @Override
        public final InterestsSyncer getLocationHistory() {
            return service.core.getLocationHistory();
        }

        @Override
        public final AppVersionTracker getSensorHub() {
            return service.core.getSensorHub();
        }

        @Override
        public final FaarPreferences getServiceUtil() {
            return service.core.getServiceUtil();
        }
    }

}
