/*
 * Builds and wires the whole location pipeline in its constructor: one shared EventBus and
 * GeoDistance, the wifi and battery sensors, two fix histories, a place sensor, and a list of
 * check links handed to a PlaceCheckChain, which is wrapped by the PlaceEventProcessor that
 * LocationMonitor drives. The monitor can only be created after the processor, so the links that
 * adjust cycle timing receive the monitor through setters afterwards. createLocationController
 * adds an airplane-mode-aware controller on top, initialize and shutdown start and stop battery
 * monitoring, and the getters expose the built parts.
 */
package com.zalsavo.faar.service.location;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.ralrelix.android.util.EventBus;
import com.fenrirel.processing.MinuteBucketCounter;
import com.zalsavo.faar.service.WakeLocker;
import com.zalsavo.faar.service.WakeupAlarmScheduler;
import com.zalsavo.faar.service.activity.ActivityTracker;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.location.alarm.AlarmFixScheduler;
import com.zalsavo.faar.service.location.chain.BatteryCheck;
import com.zalsavo.faar.service.location.chain.CycleTimer;
import com.zalsavo.faar.service.location.chain.LiberalWifiPolicy;
import com.zalsavo.faar.service.location.chain.PlaceChangeListener;
import com.zalsavo.faar.service.location.chain.PlaceCheckChain;
import com.zalsavo.faar.service.location.chain.PlaceDistanceChecker;
import com.zalsavo.faar.service.location.chain.PlaceFilter;
import com.zalsavo.faar.service.location.chain.PlaceLocationCheck;
import com.zalsavo.faar.service.location.chain.SensorEmptyChecker;
import com.zalsavo.faar.service.location.chain.WifiHotspotCheck;
import com.zalsavo.faar.service.location.airplane.AirplaneModeBroadcastReceiver;
import com.zalsavo.faar.service.location.geofence.CircleGeofence;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.zalsavo.faar.service.location.geofence.GeofenceChecker;
import com.zalsavo.faar.service.location.geofence.PolygonExtent;
import com.zalsavo.faar.service.location.rate.RateScaler;
import com.zalsavo.faar.service.location.sensors.PlaceSensor;
import com.zalsavo.faar.service.location.sensors.SensorEventSource;
import com.zalsavo.faar.service.location.sensors.SensorScheduler;
import com.zalsavo.faar.service.location.sensors.WifiScanner;
import com.zalsavo.faar.service.location.sensors.impl.BatterySensorImpl;
import com.zalsavo.faar.service.location.sensors.impl.FixHub;
import com.zalsavo.faar.service.location.sensors.impl.GpsSource;
import com.zalsavo.faar.service.location.sensors.impl.HotspotSource;
import com.zalsavo.faar.service.location.sensors.impl.PlaceSensorImpl;
import com.zalsavo.faar.service.location.sensors.impl.ScannerFactory;
import com.zalsavo.faar.service.location.sensors.impl.SensorEventSourceImpl;
import com.zalsavo.faar.service.location.sensors.impl.SensorSchedulerImpl;
import com.zalsavo.faar.service.location.sensors.impl.WifiSensorImpl;
import com.zalsavo.faar.service.location.settings.DefaultLocationSettings;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.strategy.FixAgeStrategy;
import com.zalsavo.faar.service.location.strategy.NearestPlaceDelay;
import com.zalsavo.faar.service.location.strategy.SpeedEstimator;
import com.zalsavo.faar.service.location.strategy.StationaryExtender;
import com.zalsavo.faar.service.location.throttle.NightThrottle;
import com.zalsavo.faar.service.place.OrganizationPlaceListenerGroup;
import com.zalsavo.faar.service.place.PlaceListener2;
import com.zalsavo.faar.service.place.PlaceListenerGroup;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.location.history.FixHistory;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * This class owns the configuration and lifecycle of location processing components, including the
 * {@link LocationMonitor} and related services.
 */
public final class LocationBuilder {

	private final Context context;

	private final WifiManager wifiManager;

	private final EventBus eventBus;

	/**
	 * Shared by the geofence shapes, both fix histories, the speed estimator, the GPS source and
	 * the hotspot check, so they all work from one instance.
	 */
	private final GeoDistance fixStore;

	/**
	 * Combines a circle and a polygon geofence built on fixStore; used by the place sensor, the
	 * distance checker and the place location check.
	 */
	private final GeofenceChecker fixCache;

	private final SensorScheduler scheduler;

	private final WifiScanner wifiScanner;

	/**
	 * Assigned once in the constructor; getLocationSource throws if it is still null.
	 */
	private SensorEventSource currentLocation;

	/**
	 * Built from the user context properties and passed to the wifi policy, the GPS source, the
	 * check chain and the monitor.
	 */
	private final LocationCache settings;

	/**
	 * A DefaultLocationSettings held as a LocationCache; it is given only to the check chain,
	 * alongside settings.
	 */
	private final LocationCache timeSource;

	/**
	 * Owns the check chain; createLocationController adds each new controller to it.
	 */
	private final PlaceEventProcessor coordinator;

	private final LocationMonitor monitor;

	private final LiberalWifiPolicy policy;

	private final WifiSensorImpl wifiSensor;
	private final BatterySensorImpl batterySensor;

	/**
	 * The same PlaceSensorImpl is registered on the fix hub, given to the hotspot check and the
	 * nearest-place delay, and added as a listener on currentLocation last.
	 */
	private PlaceSensor sensor;

	/**
	 * Runs first in the check chain and is exposed through getAlarmFixScheduler.
	 */
	private AlarmFixScheduler historyTracker;

	/**
	 * Used as the last chain link and also passed to PlaceCheckChain separately. It is registered
	 * with the user service, wrapped by both place listener groups, and held by BatteryCheck,
	 * FixAgeStrategy and PlaceChangeListener.
	 */
	private PlaceLocationCheck locationListener;

	private PlaceFilter filter;

	private PlaceListener2 userContextListener;
	private OrganizationPlaceListener contextListener;

	public LocationBuilder(Context context, 
	                       UserContextProperties userContextProperties, 
	                       UserService userService, 
	                       PlaceEventSource placeEventSource, 
	                       InterestsStore interestsStore, 
	                       PlaceServiceBase placeEventService, 
	                       CallbackRegistry callbackRegistry,
	                       ActivityTracker activityTracker, 
	                       PlaceMonitorFilters placeMonitorFilters) {

		this.context = context;

		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		context.getSystemService(Context.LOCATION_SERVICE);

		// A fresh EventBus per builder; every component below that takes an EventBus gets this
		// same one, so they all publish and listen on one bus.
		this.eventBus = new EventBus();

		this.fixStore = new GeoDistance();

		CircleGeofence circleGeofence = new CircleGeofence(fixStore);
		PolygonExtent polygonExtent = new PolygonExtent(fixStore);
		this.fixCache = new GeofenceChecker(circleGeofence, polygonExtent);

		// The scheduler gets its own ScannerFactory, and the GPS source below is given a separate
		// one.
		this.scheduler = new SensorSchedulerImpl(new ScannerFactory(context));
		this.batterySensor = new BatterySensorImpl(context);
		this.wifiSensor = new WifiSensorImpl(wifiManager);

		this.wifiScanner = new WifiScanner(wifiManager);

		settings = new LocationCache(userContextProperties, context);

		timeSource = new DefaultLocationSettings();

		policy = new LiberalWifiPolicy(wifiScanner, userContextProperties, settings);

		WakeupAlarmScheduler wakeupAlarmScheduler = new WakeupAlarmScheduler(context, eventBus);

		MinuteBucketCounter minuteCounter = new MinuteBucketCounter(eventBus);

		FixHub eventHub = new FixHub(eventBus);

		// Two histories both listen on the fix hub. fixHistoryA goes to the GPS source, while
		// fixHistoryB also listens to currentLocation and feeds the speed estimator, the fix-age
		// strategy and the stationary extender.
		FixHistory fixHistoryA = new FixHistory(eventBus, fixStore);
		eventHub.addListener(fixHistoryA);

		FixHistory fixHistoryB = new FixHistory(eventBus, fixStore);
		eventHub.addListener(fixHistoryB);

		SpeedEstimator speedEstimator = new SpeedEstimator(eventBus, fixHistoryB, fixStore);

		PlaceSensor gpsMode = new PlaceSensorImpl(eventBus, fixCache, speedEstimator, placeEventSource, interestsStore, placeEventService, callbackRegistry, placeMonitorFilters);
		this.sensor = gpsMode;
		eventHub.addListener(gpsMode);

		// The GPS source takes a list of scan listeners; here it holds only the wifi sensor's
		// empty checker.
		SensorEmptyChecker sensorEmptyChecker = new SensorEmptyChecker(wifiSensor);
		List<SensorEmptyChecker> scanListeners = new ArrayList<SensorEmptyChecker>();
		scanListeners.add(sensorEmptyChecker);

		PowerLock powerLock = new PowerLock(context);

		PlaceDistanceChecker distanceChecker = new PlaceDistanceChecker(fixCache, policy);

		ScannerFactory scannerFactory = new ScannerFactory(context);
		GpsSource gpsSource = new GpsSource(scannerFactory, fixStore, policy, eventBus, scanListeners, minuteCounter, fixHistoryA,
				settings);
		this.currentLocation = new SensorEventSourceImpl(gpsSource);
		// fixHistoryB is also a listener on the location source, so it sees fixes from both the
		// hub and this source.
		currentLocation.addListener(fixHistoryB);

		this.locationListener = new PlaceLocationCheck(distanceChecker, currentLocation, powerLock, eventBus, fixCache,
				placeEventService, callbackRegistry, placeMonitorFilters);
		// Registered with the user service so that service can notify it.
		userService.addListener(locationListener);

		this.historyTracker = new AlarmFixScheduler();

		BatteryCheck batteryCheck = new BatteryCheck(batterySensor, locationListener);

		HotspotSource hotspotSource = new HotspotSource((byte) 0);
		WifiHotspotCheck wifiHotspotCheck = new WifiHotspotCheck(
				wifiSensor, wifiScanner, hotspotSource, fixStore, sensor, eventBus);
		currentLocation.addListener(wifiHotspotCheck);

		NearestPlaceDelay nearby = new NearestPlaceDelay(sensor);

		FixAgeStrategy fixAge = new FixAgeStrategy(fixHistoryB, locationListener);
		PlaceChangeListener placeChangeListener = new PlaceChangeListener(locationListener);
		filter = new PlaceFilter();
		NightThrottle nightThrottle = new NightThrottle(eventBus, batterySensor);
		RateScaler rateScaler = new RateScaler(minuteCounter);
		StationaryExtender stayAsleep = new StationaryExtender(fixHistoryB);

		// The links are added from the alarm fix scheduler through to the place location check,
		// and PlaceCheckChain receives the list in exactly this order.
		List<PlaceCheckLink> checkChain = new ArrayList<PlaceCheckLink>();
		checkChain.add(historyTracker);
		checkChain.add(filter);
		checkChain.add(placeChangeListener);
		checkChain.add(fixAge);
		checkChain.add(rateScaler);
		checkChain.add(nightThrottle);
		checkChain.add(batteryCheck);
		checkChain.add(stayAsleep);
		checkChain.add(nearby);
		checkChain.add(wifiHotspotCheck);
		checkChain.add(locationListener);

		CycleTimer cycleTimer = new CycleTimer(eventBus);
		PlaceCheckChain checkRunnable = new PlaceCheckChain(checkChain, locationListener, cycleTimer, settings, timeSource);

		// The processor has to exist before the monitor, which takes it as its coordinator.
		this.coordinator = new PlaceEventProcessor(checkRunnable);

		LocationMonitor locationMonitor = new LocationMonitor(coordinator, scheduler, activityTracker, context, wakeupAlarmScheduler,
				eventBus, settings);

		// Registers a WakeLocker for the monitor under the LOCATION sensor type, using the
		// builder's context.
		new WakeLocker(locationMonitor, SensorType.LOCATION).register(this.context);

		this.monitor = locationMonitor;

		// These links need the monitor to adjust or trigger cycles, but the monitor needs the
		// processor built from them, so they can only receive it now.
		placeChangeListener.setCycleController(monitor);
		nearby.setCycleController(monitor);
		batteryCheck.setConsumptionSink(monitor);
		nightThrottle.setLocationSink(monitor);
		rateScaler.setCycleController(monitor);
		stayAsleep.setCycleController(monitor);

		historyTracker.setCycleController(monitor);

		// Both groups wrap the place location check and the place change listener. One is
		// registered with the place event service and the other with the callback registry.
		userContextListener = new PlaceListenerGroup(locationListener, placeChangeListener);
		placeEventService.addListener(userContextListener);

		contextListener = new OrganizationPlaceListenerGroup(locationListener, placeChangeListener);
		callbackRegistry.addListener(contextListener);

		// The place sensor is added to currentLocation after fixHistoryB and the hotspot check.
		currentLocation.addListener(sensor);
	}

	/**
	 * Creates a {@link LocationController} for the given builder's monitor and registers it for airplane mode changes.
	 * 
	 * @param context
	 */
	public final LocationController createLocationController(Context context, LocationBuilder builder) {

		context.getSystemService(Context.LOCATION_SERVICE);
		new WifiScanner(wifiManager);

		// The monitor comes from the builder argument, while the scheduler and processor belong to
		// this builder, so pass this same builder to keep them matched.
		LocationController controller = new LocationController(context, builder.monitor, scheduler);
		// The receiver reports airplane mode changes to the controller, whose listener methods
		// stop or restart the monitor.
		AirplaneModeBroadcastReceiver airplaneModeBroadcastReceiver = new AirplaneModeBroadcastReceiver(controller);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		context.registerReceiver(airplaneModeBroadcastReceiver, intentFilter);

		// Each call creates a new controller, registers a new receiver and adds the controller to
		// the processor, so calling twice leaves two of each.
		coordinator.add(controller);

		return controller;
	}

	public final SensorEventSource getLocationSource() {
		if (currentLocation == null) {
			throw new IllegalStateException("Current Location must be initialized when LocationBuilder is created");
		}
		return currentLocation;
	}

	public final LocationCache getLocationCache() {
		return settings;
	}

	public final AlarmFixScheduler getAlarmFixScheduler() {
		return historyTracker;
	}

	public final LocationMonitor getLocationMonitor() {
		return monitor;
	}

	public final PlaceEventProcessor getProcessorChain() {
		return coordinator;
	}


	/**
	 * Battery monitoring starts here rather than in the constructor; pair each call with shutdown.
	 */
	public final void initialize() {
		batterySensor.startMonitoring();
	}

	public final void shutdown() {
		batterySensor.stopMonitoring();
	}

}
