package com.zalsavo.faar.service.location.throttle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.fenrirel.processing.MinuteBucketCounter;
import com.ralrelix.android.util.EventBus;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.chain.BatteryCheck;
import com.zalsavo.faar.service.location.chain.LocationChecker;
import com.zalsavo.faar.service.location.rate.RateScaler;
import com.zalsavo.faar.service.location.sensors.impl.BatterySensorImpl;
import com.zalsavo.faar.service.location.settings.DefaultLocationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {

	/** Records what the links ask of the monitor. */
	static class Poller implements LocationPoller {
		double scale = 1;
		long minInterval;
		public void run() {}
		public void wake() {}
		public void setInterval(long interval) {}
		public void setMinInterval(long ms) { minInterval = ms; }
		public void shortCircuit() {}
		public void scaleInterval(double multiplier) { scale = multiplier; }
		public void triggerCycle() {}
		public void scheduleAfter(long delayMillis) {}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationCache snapshot = new DefaultLocationSettings();

	private BatterySensorImpl battery(int level, int plugged, int status) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
		return new BatterySensorImpl(app);
	}

	@Test
	public void lowBatteryStretchesTheCycleAndAFullChargerChecksAtOnce() {
		final int[] checks = { 0 };
		LocationChecker checker = new LocationChecker() {
			public boolean check(LocationCache s, List<PlaceEvent2> events) { checks[0]++; return false; }
			public void checkFix(List<PlaceEvent2> events, LocationFix fix) {}
		};
		Poller poller = new Poller();
		BatteryCheck low = new BatteryCheck(battery(30, 0, BatteryManager.BATTERY_STATUS_DISCHARGING), checker);
		low.setConsumptionSink(poller);
		assertTrue(low.check(snapshot, new ArrayList<PlaceEvent2>()));
		low.release(snapshot);
		assertEquals(10.0, poller.scale, 0.01); // 100^(1 - 0.3/0.6)
		assertEquals(0, checks[0]);

		Poller untouched = new Poller();
		BatteryCheck full = new BatteryCheck(battery(100, BatteryManager.BATTERY_PLUGGED_AC,
				BatteryManager.BATTERY_STATUS_FULL), checker);
		full.setConsumptionSink(untouched);
		assertFalse(full.check(snapshot, new ArrayList<PlaceEvent2>()));
		full.release(snapshot);
		assertEquals(1, checks[0]);
		assertEquals(1.0, untouched.scale, 0);
	}

	@Test
	public void nightThrottlesOnlyAtNightOnBattery() {
		Calendar night = Calendar.getInstance();
		night.set(Calendar.HOUR_OF_DAY, 2);
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		NightThrottle onBattery = new NightThrottle(new EventBus(), battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
		assertTrue(onBattery.shouldThrottle(night));
		assertFalse(onBattery.shouldThrottle(noon));
		NightThrottle charging = new NightThrottle(new EventBus(),
				battery(80, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING));
		assertFalse(charging.shouldThrottle(night));
	}

	@Test
	public void highGpsRateScalesTheInterval() {
		MinuteBucketCounter gpsRate = new MinuteBucketCounter(new EventBus());
		RateScaler scaler = new RateScaler(gpsRate);
		Poller poller = new Poller();
		scaler.setCycleController(poller);
		gpsRate.addSample(60);
		scaler.release(snapshot);
		assertEquals(1.0, poller.scale, 0);
		gpsRate.addSample(30);
		scaler.release(snapshot);
		assertEquals(1.5, poller.scale, 0.001);
	}
}
