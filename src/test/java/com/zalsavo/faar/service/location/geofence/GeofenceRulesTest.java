package com.zalsavo.faar.service.location.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.chain.LiberalWifiPolicy;
import com.zalsavo.faar.service.location.chain.PlaceDistanceChecker;
import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.zalsavo.faar.service.util.UserContextProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GeofenceRulesTest {

	public static Location point(double lat, double lng) {
		Location l = new Location();
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	/** A square of 0.002 degrees around 52.0, 4.0 (about 222 m north to south). */
	public static PrivatePlace square() {
		PrivatePlace place = new PrivatePlace();
		place.setId(1L);
		GeoFencePolygon polygon = new GeoFencePolygon();
		polygon.setLocations(Arrays.asList(point(51.999, 3.999), point(52.001, 3.999), point(52.001, 4.001),
				point(51.999, 4.001)));
		place.setGeoFencePolygon(polygon);
		return place;
	}

	static LocationFix fix(double lat, double lng, float accuracy, String provider) {
		return new LocationFix(lat, lng, accuracy, provider, 1000L);
	}

	private final GeoDistance geo = new GeoDistance();
	private final GeofenceChecker checker = new GeofenceChecker(new CircleGeofence(geo), new PolygonExtent(geo));

	@Test
	public void polygonInsideAndDistanceToTheNearestEdge() {
		PrivatePlace place = square();
		assertTrue(checker.isInside(place, fix(52.0, 4.0, 10, "gps")));
		assertEquals(0f, checker.distanceToFence(place, fix(52.0, 4.0, 10, "gps")), 0f);
		LocationFix north = fix(52.003, 4.0, 10, "gps");
		assertFalse(checker.isInside(place, north));
		// 0.002 degrees of latitude beyond the northern edge
		assertEquals(222.6f, checker.distanceToFence(place, north), 2f);
		// from the middle to a corner: about 111 m north and 69 m east
		assertEquals(130f, checker.fenceExtent(place), 3f);
	}

	@Test
	public void circleIsUsedWhenThePolygonHasFewerThanThreePoints() {
		PrivatePlace place = new PrivatePlace();
		GeoFencePolygon twoPoints = new GeoFencePolygon();
		twoPoints.setLocations(Arrays.asList(point(10, 10), point(11, 11)));
		place.setGeoFencePolygon(twoPoints);
		GeoFenceCircle circle = new GeoFenceCircle();
		circle.setLocation(point(52.0, 4.0));
		circle.setRadius(100);
		place.setGeoFenceCircle(circle);
		assertTrue(checker.isInside(place, fix(52.0005, 4.0, 10, "gps")));
		assertEquals(122.6f, checker.distanceToFence(place, fix(52.002, 4.0, 10, "gps")), 2f);
		assertEquals(Float.MAX_VALUE, checker.distanceToFence(new PrivatePlace(), fix(52, 4, 10, "gps")), 0f);
	}

	@Test
	public void exitNeedsMoreDistanceThanEntryAndLiberalWifiWidensNetworkFixes() {
		Application app = RuntimeEnvironment.getApplication();
		final boolean[] wifiOn = { true };
		LocationCache settings = new LocationCache(new UserContextProperties(app), app);
		settings.setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal.ULTRA_LOW_BATTERY_CONSUMPTION);
		PlaceDistanceChecker distances = new PlaceDistanceChecker(checker,
				new LiberalWifiPolicy(() -> wifiOn[0], new UserContextProperties(app), settings));
		PrivatePlace place = square();
		// about 11 m and 56 m north of the fence, GPS accuracy 20: entry threshold 20, exit 120
		assertTrue(distances.isWithin(place, fix(52.0011, 4.0, 20, "gps")));
		assertFalse(distances.isWithin(place, fix(52.0015, 4.0, 20, "gps")));
		assertFalse(distances.isBeyond(place, fix(52.0015, 4.0, 20, "gps")));
		assertTrue(distances.isBeyond(place, fix(52.0025, 4.0, 20, "gps")));
		// network accuracy 50 in a small fence: 100 * 4.5 + 100 = 550 m to exit
		LocationFix network600 = fix(52.0064, 4.0, 50, "network");
		assertTrue(distances.isBeyond(place, network600));
		// wifi off at ultra low consumption: liberal wifi, a network fix exits only past 1100 m
		wifiOn[0] = false;
		assertFalse(distances.isBeyond(place, network600));
		assertTrue(distances.isWithin(place, fix(52.0090, 4.0, 50, "network")));
	}
}
