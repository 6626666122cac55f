package com.zalsavo.faar.service.location.sensors.impl;

import com.zalsavo.faar.service.ServiceCallback;

/**
 * Answers callbacks of operations that have nothing to do, and decides whether a sensor check is
 * skipped (this base never skips).
 */
public class SensorCallbackHelper {

	/**
	 * Reports success with no result; a null callback is ignored.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void notifyCallback(ServiceCallback callback) {
		if (callback != null) {
			callback.success(null);
		}
	}

	public boolean shouldIgnore() {
		return false;
	}
}
