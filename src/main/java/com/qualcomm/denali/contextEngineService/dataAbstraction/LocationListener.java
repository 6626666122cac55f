package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Receives fixes from a LocationManager.
 */
public interface LocationListener {
	public void onLocationChanged(Location location);
}
