/*
 * Turns the location monitor and the sensor scheduler on and off by combining an enabled flag, set
 * by enable and disable, with the device's airplane mode setting. Monitoring starts only when the
 * controller is enabled and airplane mode is off, both on enable and when airplane mode switches
 * off.
 */
package com.zalsavo.faar.service.location;

import android.content.Context;
import android.provider.Settings;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.sensors.SensorScheduler;
import com.dorrizo.usercontext.internal.PermissionUpdateListener;

import java.util.ArrayList;

/**
 * Central controller for location processing services, allow them to be turned on and off.
 */
public class LocationController implements AirplaneModeListener {

	private static final PrivateLogger log = PrivateLoggerFactory.getLogger(LocationController.class);

	/**
	 * Starts false, so airplane-mode-off events do nothing until enable is called.
	 */
	private boolean enabled = false;
	private final Context context;
	private final LocationMonitor monitor;
	private final SensorScheduler sensorScheduler;
	private final ArrayList<PermissionUpdateListener> listeners;

	public LocationController(Context context, LocationMonitor monitor, SensorScheduler sensorScheduler) {
		this.context = context;
		this.monitor = monitor;
		this.sensorScheduler = sensorScheduler;
		this.listeners = new ArrayList<PermissionUpdateListener>();
	}

	public final void enable() {
		log.debug("Location Monitoring Enabled");
		enabled = true;
		startIfAirplaneOff();
	}

	private void startIfAirplaneOff() {
		// AIRPLANE_MODE_ON reads 0 when airplane mode is off, and 0 is also the default when the
		// setting is unset; any other value keeps both components stopped.
		if (enabled && (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0)) {
			monitor.start();
			sensorScheduler.start();
		}
	}

	public final void disable() {
		log.debug("Location Monitoring Disabled");
		enabled = false;
		monitor.requestStop();
		sensorScheduler.stop();
	}

	public final void refreshMonitor() {
		monitor.stop();
	}

	@Override
	public final void onAirplaneModeOn() {
		monitor.requestStop();
	}

	@Override
	public final void onAirplaneModeOff() {
		startIfAirplaneOff();
	}

	public final void stop() {
		disable();
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void notifyListeners() {
		synchronized (listeners) {
			for (@SuppressWarnings("unused") PermissionUpdateListener listener : listeners) {
			}
		}
	}
}
