package com.zalsavo.faar.service.location.privateapi;

import android.app.Activity;

import com.zalsavo.faar.service.activity.ActivityListener;
import com.zalsavo.faar.service.activity.ActivityTracker;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.location.LocationController;
import com.zalsavo.faar.service.util.FaarPreferences;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * Server-mode switch of place monitoring. Monitoring runs while it is runnable (kept in the
 * preferences like the client-only GeofenceController), location is permitted, and either the app
 * is in the foreground or background monitoring is both enabled and permitted. Background
 * monitoring starts enabled unless the properties disable background geofencing.
 */
public final class GimbalLocationEnabler implements GeofenceProcessor, ActivityListener {

	private final FaarPreferences settings;
	private final LocationController locationController;
	private final ActivityTracker activityTracker;

	private boolean locationPermitted;
	private boolean backgroundPermitted;
	private boolean backgroundEnabled;

	public GimbalLocationEnabler(FaarPreferences settings, LocationController locationController,
			CallbackRegistry callbackRegistry, ActivityTracker activityTracker, UserContextProperties properties) {
		this.settings = settings;
		this.locationController = locationController;
		this.activityTracker = activityTracker;
		this.backgroundEnabled = !properties.isBackgroundGeofencingDisabled();
		activityTracker.addListener(this);
	}

	private synchronized void update() {
		boolean run = isRunnable() && locationPermitted
				&& (activityTracker.isActive() || (backgroundEnabled && backgroundPermitted));
		if (run && !locationController.isEnabled()) {
			locationController.enable();
		} else if (!run && locationController.isEnabled()) {
			locationController.disable();
		}
	}

	@Override
	public synchronized void setPermissionState(boolean foregroundEnabled, boolean backgroundEnabled) {
		this.locationPermitted = foregroundEnabled;
		this.backgroundPermitted = backgroundEnabled;
		update();
	}

	@Override
	public synchronized boolean isLocationPermitted() {
		return locationPermitted;
	}

	@Override
	public synchronized boolean isBackgroundLocationPermitted() {
		return backgroundPermitted;
	}

	@Override
	public void setRunnable(boolean runnable) {
		if (runnable) {
			settings.disableLocationMonitor();
		} else {
			settings.enableLocationMonitor();
		}
		update();
	}

	@Override
	public boolean isRunnable() {
		return settings.isLocationMonitorOff();
	}

	@Override
	public synchronized boolean isBackgroundEnabled() {
		return backgroundEnabled;
	}

	@Override
	public synchronized void setBackgroundEnabled(boolean backgroundEnabled) {
		this.backgroundEnabled = backgroundEnabled;
		update();
	}

	@Override
	public void activityChange(Activity activity, boolean isVisible) {
		update();
	}
}
