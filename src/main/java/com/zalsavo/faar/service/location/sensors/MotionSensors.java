package com.zalsavo.faar.service.location.sensors;

/**
 * Battery state as the place checks see it.
 */
public interface MotionSensors {

	boolean isFullAndCharging();

	/**
	 * @return the charge level from 0 to 1
	 */
	float getBatteryLevel();
}
