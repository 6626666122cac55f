package com.zalsavo.faar.service.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.LocationPlaceEvent;
import com.zalsavo.faar.service.location.geofence.GeofenceRulesTest;
import com.zalsavo.faar.service.place.event.PlaceEventServiceFactory;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.zalsavo.faar.service.user.LocalUserService;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	public static class Result<T> implements ServiceCallback<T> {
		T value;
		int code;
		public void success(T value) { this.value = value; }
		public void failure(int code, String message) { this.code = code; }
	}

	/** Location permitted, as the permission flow leaves it. */
	static final GeofenceProcessor PERMITTED = new GeofenceProcessor() {
		public void setPermissionState(boolean foreground, boolean background) {}
		public boolean isLocationPermitted() { return true; }
		public boolean isBackgroundLocationPermitted() { return true; }
		public void setRunnable(boolean runnable) {}
		public boolean isRunnable() { return true; }
		public boolean isBackgroundEnabled() { return true; }
		public void setBackgroundEnabled(boolean enabled) {}
	};

	private LocalUserService registeredUser() {
		UserCache cache = new UserCache(app);
		LocalUserService users = new LocalUserService(new ServiceContext(), cache, new UserCredentialsImpl(cache, "1", "@t"));
		users.register(new Result<>());
		return users;
	}

	private PlaceService service() {
		PlaceService service = new PlaceService(new PlaceCache(app), registeredUser(), new UserContextPlaceNotifierImpl(),
				new ServiceContext());
		service.setGeofenceProcessor(PERMITTED);
		return service;
	}

	@Test
	public void placesArePersistedAndListenersHearEveryChange() {
		final List<List<PrivatePlace>> heard = new ArrayList<List<PrivatePlace>>();
		PlaceService service = service();
		service.addListener(heard::add);
		PrivatePlace home = GeofenceRulesTest.square();
		home.setName("Home");
		Result<PrivatePlace> added = new Result<>();
		service.addPlace(home, added);
		assertNotNull(added.value.getId());
		assertEquals(1, heard.get(0).size());

		PlaceService restarted = service();
		Result<List<PrivatePlace>> listed = new Result<>();
		restarted.getPlaces(listed);
		assertEquals("Home", listed.value.get(0).getName());

		home.setName("House");
		service.updatePlace(home, null);
		assertEquals("House", service().getPlaceById(home.getId()).getName());
		service.deletePlace(home.getId(), null);
		assertTrue(heard.get(2).isEmpty());
		assertTrue(service().getAllPlaces().isEmpty());
	}

	@Test
	public void aPolygonOfTwoPointsIsRejected() {
		PrivatePlace place = GeofenceRulesTest.square();
		GeoFencePolygon line = new GeoFencePolygon();
		line.setLocations(Arrays.asList(GeofenceRulesTest.point(1, 1), GeofenceRulesTest.point(2, 2)));
		place.setGeoFencePolygon(line);
		Result<PrivatePlace> result = new Result<>();
		PlaceService service = service();
		service.addPlace(place, result);
		assertEquals(ContextConnectorError.TOO_FEW_POLYGON_POINTS.getErrorCode(), result.code);
		assertTrue(service.getAllPlaces().isEmpty());
	}

	@Test
	public void placeEventsAreKeptAndDeletedPlacesDropTheirEvents() {
		UnfilteredPlaceService places = new UnfilteredPlaceService(new PlaceCache(app), new ServiceContext());
		PlaceEventSource events = new PlaceEventServiceFactory(app, places, null, registeredUser(), null, null, null)
				.create("client");
		places.addListener(events);
		PrivatePlace home = GeofenceRulesTest.square();
		places.addPlace(home, new Result<>());
		LocationPlaceEvent at = new LocationPlaceEvent();
		at.setPlace(home);
		at.setEventType(PlaceEventType.AT);
		at.setTimestamp(100L);
		Result<PrivatePlaceEvent> logged = new Result<>();
		events.logPlaceEvent(at, logged);
		assertEquals(home.getId(), logged.value.getPlaceId());
		assertEquals(1, events.getActiveEvents().size());
		places.deletePlace(home.getId(), null);
		assertTrue(events.getLatestEvents().isEmpty());
	}

	@Test
	public void activeEventsReplayTheEventsInTheOrderTheyHappened() throws Exception {
		UnfilteredPlaceService places = new UnfilteredPlaceService(new PlaceCache(app), new ServiceContext());
		PlaceEventSource events = new PlaceEventServiceFactory(app, places, null, registeredUser(), null, null, null)
				.create("client");
		PrivatePlace a = GeofenceRulesTest.square();
		a.setId(1L);
		PrivatePlace b = GeofenceRulesTest.square();
		b.setId(2L);
		// logged out of order: the LEFT at A is the latest event there
		log(events, a, PlaceEventType.LEFT, 200L);
		log(events, b, PlaceEventType.AT, 300L);
		log(events, a, PlaceEventType.AT, 100L);
		List<PrivatePlaceEvent> active = events.getActiveEvents();
		assertEquals(1, active.size());
		assertEquals(Long.valueOf(2L), active.get(0).getPlaceId());
		assertEquals(Long.valueOf(300L), events.getLatestEvents().get(0).getTime());
	}

	private static void log(PlaceEventSource events, PrivatePlace place, PlaceEventType type, long time)
			throws InterruptedException {
		LocationPlaceEvent event = new LocationPlaceEvent();
		event.setPlace(place);
		event.setEventType(type);
		event.setTimestamp(time);
		events.logPlaceEvent(event, new Result<>());
		Thread.sleep(2); // event ids are clock milliseconds
	}
}
