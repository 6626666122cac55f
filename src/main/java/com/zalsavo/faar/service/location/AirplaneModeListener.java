package com.zalsavo.faar.service.location;

/**
 * Told when airplane mode is switched on or off.
 */
public interface AirplaneModeListener {

	void onAirplaneModeOn();

	void onAirplaneModeOff();
}
