package com.zalsavo.faar.service.location.sensors.impl;

import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.sensors.SensorEventSource;

/**
 * The fix source the rest of the SDK sees, backed by the GPS source.
 */
public final class SensorEventSourceImpl implements SensorEventSource {

	private final GpsSource gpsSource;

	public SensorEventSourceImpl(GpsSource gpsSource) {
		this.gpsSource = gpsSource;
	}

	@Override
	public void addListener(FixListener listener) {
		gpsSource.addListener(listener);
	}

	@Override
	public void removeListener(FixListener listener) {
		gpsSource.removeListener(listener);
	}

	@Override
	public boolean requestFix() {
		return gpsSource.requestFix();
	}
}
