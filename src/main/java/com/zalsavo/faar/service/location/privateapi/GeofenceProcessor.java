package com.zalsavo.faar.service.location.privateapi;

/**
 * Switches place monitoring on and off according to the location permissions and the runnable
 * state the SDK is given.
 */
public interface GeofenceProcessor {

	void setPermissionState(boolean foregroundEnabled, boolean backgroundEnabled);

	boolean isLocationPermitted();

	boolean isBackgroundLocationPermitted();

	void setRunnable(boolean runnable);

	boolean isRunnable();

	boolean isBackgroundEnabled();

	void setBackgroundEnabled(boolean backgroundEnabled);
}
