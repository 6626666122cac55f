package com.zalsavo.gojira.denali.location;

import android.content.Context;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;

/**
 * The context engine's location factory, set up by reflection from the engine configuration. Its
 * location managers feed the engine the SDK's own fixes.
 */
public final class LocationFactoryFaarImpl extends LocationFactory {

	private final Context context;

	private LocationFactoryFaarImpl(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Makes a new factory the engine's global one.
	 */
	public static void createNewFactory(Context context) {
		new LocationFactoryFaarImpl(context);
	}

	@Override
	public LocationManager createLocationManager() {
		return new FaarLocationManager(context);
	}
}
