/*
 * Contract for starting and stopping location updates to a listener with a minimum time between
 * them.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

public interface LocationManager {
	public void removeUpdates(LocationListener locationListener);
	public void requestUpdates(LocationListener locationListener, long minTimeDelta);
}
