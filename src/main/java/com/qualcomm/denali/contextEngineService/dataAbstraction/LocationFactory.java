/*
 * Keeps the last constructed factory as a shared instance from which callers obtain location
 * managers; close clears it, so theLocationFactory may return null.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

public abstract class LocationFactory {
	private static LocationFactory instance = null;

	public LocationFactory() {
		LocationFactory.instance = this;
	}
	
	abstract public LocationManager createLocationManager();

	public static LocationFactory theLocationFactory() {
		return LocationFactory.instance;
	}

	public static void close() {
		LocationFactory.instance = null;
	}

}
