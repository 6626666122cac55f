package com.zalsavo.faar.service.location.throttle;

import com.ralrelix.android.util.EventBus;
import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.sensors.impl.BatterySensorImpl;

import java.util.Calendar;
import java.util.List;

/**
 * At night (23:00 to 06:00 local time), unless the device is charging, stretches the monitor's
 * interval to at least 15 minutes. It never stops the chain.
 */
public final class NightThrottle implements PlaceCheckLink {

	static final long NIGHT_INTERVAL_MILLIS = 15 * 60 * 1000L;

	private final BatterySensorImpl battery;
	private LocationPoller locationSink;

	public NightThrottle(EventBus eventBus, BatterySensorImpl battery) {
		this.battery = battery;
	}

	static boolean isNight(Calendar now) {
		int hour = now.get(Calendar.HOUR_OF_DAY);
		return hour >= 23 || hour < 6;
	}

	boolean shouldThrottle(Calendar now) {
		return isNight(now) && !battery.isCharging();
	}

	@Override
	public boolean check(LocationCache snapshot, List<PlaceEvent2> events) {
		return true;
	}

	@Override
	public void release(LocationCache snapshot) {
		if (shouldThrottle(Calendar.getInstance())) {
			locationSink.setMinInterval(NIGHT_INTERVAL_MILLIS);
		}
	}

	@Override
	public void prepare(LocationCache snapshot) {
		release(snapshot);
	}

	public void setLocationSink(LocationPoller locationSink) {
		this.locationSink = locationSink;
	}
}
