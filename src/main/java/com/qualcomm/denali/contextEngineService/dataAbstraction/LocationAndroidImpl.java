package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * A mutable fix: the platform location seen through the engine's Location interface.
 */
public class LocationAndroidImpl extends android.location.Location implements Location {
	public LocationAndroidImpl(String provider) {
		super(provider);
	}

	public LocationAndroidImpl(android.location.Location location) {
		super(location);
	}
}
