package com.zalsavo.faar.service.location.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.chain.SensorEmptyChecker;
import com.zalsavo.faar.service.location.sensors.impl.ScannerFactory;
import com.zalsavo.faar.service.location.sensors.impl.SensorSchedulerImpl;
import com.zalsavo.faar.service.location.sensors.impl.WifiSensorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static Location location(String provider, double lat, long time) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(4.0);
		location.setTime(time);
		return location;
	}

	@Test
	public void theSchedulerPassesOnOnlyNewFixesWhileStarted() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		SensorSchedulerImpl scheduler = new SensorSchedulerImpl(new ScannerFactory(app));
		final List<LocationFix> fixes = new ArrayList<LocationFix>();
		scheduler.addFixListener(fixes::add);

		shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location("gps", 52.0, 1000L));
		scheduler.sense();
		assertTrue("not started", fixes.isEmpty());

		scheduler.start();
		scheduler.sense();
		scheduler.sense();
		assertEquals(1, fixes.size());
		assertEquals("gps", fixes.get(0).getProvider());

		shadowOf(lm).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 52.1, 2000L));
		ShadowLooper.idleMainLooper();
		assertEquals(2, fixes.size());
		assertEquals(52.1, fixes.get(1).getLatitude(), 0);

		scheduler.stop();
		shadowOf(lm).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 52.2, 3000L));
		ShadowLooper.idleMainLooper();
		assertEquals(2, fixes.size());
	}

	private static ScanResult hotspot(String bssid) {
		ScanResult result = new ScanResult();
		result.BSSID = bssid;
		return result;
	}

	@Test
	public void wifiSignaturesMatchWhenHalfTheHotspotsAreShared() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiSensorImpl sensor = new WifiSensorImpl(wifi);
		SensorEmptyChecker empty = new SensorEmptyChecker(sensor);
		wifi.setWifiEnabled(true);
		assertEquals(1, empty.checkNoSensorData());
		shadowOf(wifi).setScanResults(Arrays.asList(hotspot("a"), hotspot("b")));
		assertEquals(0, empty.checkNoSensorData());
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), sensor.getSignature());

		WifiScanner scanner = new WifiScanner(wifi);
		assertFalse("nothing seen before", scanner.matchesSignature(sensor.getSignature()));
		long firstScan = scanner.getLastScanTime();
		assertTrue(scanner.matchesSignature(new HashSet<String>(Arrays.asList("a", "c"))));
		assertFalse(scanner.matchesSignature(new HashSet<String>(Arrays.asList("d", "e", "f"))));
		assertTrue(scanner.getLastScanTime() >= firstScan);

		wifi.setWifiEnabled(false);
		assertTrue(sensor.getPlaces().isEmpty());
		assertFalse(scanner.isEnabled());
	}
}
