package com.zalsavo.faar.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;
import com.qualcomm.denali.contextEngineService.dataAbstraction.Location;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.activity.ActivityTracker;
import com.zalsavo.faar.service.bubble.ClientOnlyCallbackRegistry;
import com.zalsavo.faar.service.bubble.tracking.interests.ClientOnlyInterestsStore;
import com.zalsavo.faar.service.location.chain.PlaceEventRecorder;
import com.zalsavo.faar.service.location.privateapi.GimbalLocationEnabler;
import com.zalsavo.faar.service.util.FaarPreferences;
import android.app.Activity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertFalse;
import com.zalsavo.faar.service.location.geofence.GeofenceRulesTest;
import com.zalsavo.faar.service.location.sensors.ActivitySource;
import com.zalsavo.faar.service.place.PlaceCache;
import com.zalsavo.faar.service.place.UnfilteredPlaceService;
import com.zalsavo.faar.service.place.event.PlaceEventServiceFactory;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.zalsavo.faar.service.user.LocalUserService;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.zalsavo.gojira.denali.location.FaarLocationManager;
import com.zalsavo.gojira.denali.location.LocationFactoryFaarImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location pipeline as the service container wires it in client mode.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPipelineTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private UnfilteredPlaceService places;
	private PlaceEventSource events;
	private LocationBuilder builder;
	private LocationController controller;
	private PrivatePlace place;

	@Before
	public void wire() {
		UserCache userCache = new UserCache(app);
		LocalUserService users = new LocalUserService(new ServiceContext(), userCache,
				new UserCredentialsImpl(userCache, "1", "@test.local"));
		places = new UnfilteredPlaceService(new PlaceCache(app), new ServiceContext());
		events = new PlaceEventServiceFactory(app, places, null, users, null, null, null).create("client");
		ClientOnlyInterestsStore interests = new ClientOnlyInterestsStore();
		builder = new LocationBuilder(app, new UserContextProperties(app), users, events, interests, places,
				new ClientOnlyCallbackRegistry(), new ActivityTracker(new ActivitySource(app)),
				new PlaceMonitorFilters(new PlaceMapper()));
		controller = builder.createLocationController(app, builder);
		builder.initialize();
		builder.getProcessorChain().add(new PlaceEventRecorder(events, interests));
		place = GeofenceRulesTest.square();
		place.setName("Home");
		places.addPlace(place, new com.zalsavo.faar.service.place.PlaceServiceTest.Result<PrivatePlace>());
	}

	private static LocationFix fix(double lat) {
		return new LocationFix(lat, 4.0, 20f, "gps", System.currentTimeMillis());
	}

	@Test
	public void fixesEnteringAndLeavingAPrivatePlaceYieldAtThenLeft() {
		builder.getProcessorChain().processFix(fix(52.0));
		List<PrivatePlaceEvent> active = events.getActiveEvents();
		assertEquals(1, active.size());
		assertEquals(place.getId(), active.get(0).getPlaceId());
		assertEquals("AT", active.get(0).getType());

		builder.getProcessorChain().processFix(fix(52.0012)); // near the edge: still at
		assertEquals(1, events.getActiveEvents().size());
		builder.getProcessorChain().processFix(fix(52.01)); // about a kilometer away
		assertTrue(events.getActiveEvents().isEmpty());
		assertEquals("LEFT", events.getLatestEvents().get(0).getType());
	}

	@Test
	public void aSimulatedEventIsRecordedOnTheNextCycle() {
		builder.getAlarmFixScheduler().setPending(true);
		builder.getAlarmFixScheduler().setPendingPlace(new PlaceEvent2(place, PlaceEventType.AT, null));
		builder.getProcessorChain().processPending();
		assertEquals("AT", events.getActiveEvents().get(0).getType());
		assertNotNull(events.getActiveEvents().get(0).getTime());
	}

	@Test
	public void theMonitorLoopChecksTheFixesTheDeviceObtainsWhileEnabled() throws Exception {
		controller.enable();
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.0);
		here.setLongitude(4.0);
		here.setAccuracy(10f);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		for (int i = 0; i < 200 && events.getActiveEvents().isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		controller.stop();
		assertEquals(1, events.getActiveEvents().size());
	}

	@Test
	public void serverModeMonitorsOnlyWhenRunnablePermittedAndVisibleOrAllowedInBackground() {
		GimbalLocationEnabler enabler = new GimbalLocationEnabler(new FaarPreferences(app, false), controller,
				new ClientOnlyCallbackRegistry(), new ActivityTracker(new ActivitySource(app)), new UserContextProperties(app));
		enabler.setRunnable(true);
		enabler.setPermissionState(true, false);
		assertFalse("in the background without background permission", controller.isEnabled());
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
		assertTrue(controller.isEnabled());
		activity.stop();
		assertFalse(controller.isEnabled());
		enabler.setPermissionState(true, true);
		assertTrue(controller.isEnabled());
		enabler.setBackgroundEnabled(false);
		assertFalse(controller.isEnabled());
		enabler.setBackgroundEnabled(true);
		enabler.setRunnable(false);
		assertFalse(controller.isEnabled());
	}

	@Test
	public void lastFixFallsBackToTheNetworkProviderAndFeedsTheEngine() {
		LocationFixProvider provider = new LocationFixProvider(builder.getLocationSource(), app);
		builder.getLocationSource().addListener(provider);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertNull(provider.getLastFix());
		android.location.Location network = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(52.1);
		network.setLongitude(4.2);
		network.setTime(5000L);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		assertEquals(52.1, provider.getLastFix().getLatitude(), 0);

		// the context engine's location manager, from the factory the engine loads by reflection;
		// ServiceStarter.forwardLocation hands it the fix provider (the SDK service itself is not bound here)
		shadowOf(app).declareActionUnbindable(new UserContextProperties(app).getContextServiceAction());
		LocationFactoryFaarImpl.createNewFactory(app);
		FaarLocationManager engineSide = (FaarLocationManager) LocationFactory.theLocationFactory().createLocationManager();
		final List<Location> received = new ArrayList<Location>();
		com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener engine = received::add;
		engineSide.requestUpdates(engine, 1000L);
		engineSide.setProcessor(provider);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertTrue(builder.getLocationSource().requestFix());
		android.location.Location next = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		next.setLatitude(52.2);
		next.setLongitude(4.3);
		next.setAccuracy(30f);
		next.setTime(6000L);
		shadowOf(lm).simulateLocation(next);
		ShadowLooper.idleMainLooper();
		assertEquals(1, received.size());
		assertEquals(52.2, received.get(0).getLatitude(), 0);
		assertEquals("network-faar", received.get(0).getProvider());
		assertEquals(52.2, provider.getLastFix().getLatitude(), 0);
	}
}
