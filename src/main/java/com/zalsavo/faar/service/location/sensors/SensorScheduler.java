package com.zalsavo.faar.service.location.sensors;

/**
 * Senses fixes the device obtains for any app and hands the new ones to its fix listeners.
 */
public interface SensorScheduler {

	void addFixListener(FixListener listener);

	void sense();

	/**
	 * Senses again at the given wall-clock time in milliseconds.
	 */
	void scheduleAt(long timeMillis);

	void start();

	void stop();
}
