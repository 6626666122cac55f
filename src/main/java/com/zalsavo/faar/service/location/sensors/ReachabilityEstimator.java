package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.cache.LocationCache;

/**
 * Estimates how soon the nearest monitored place could be reached.
 */
public interface ReachabilityEstimator {

	/**
	 * @return seconds the device needs at least to reach the nearest place; 0 when unknown or when a
	 *         place may already be reached
	 */
	long secondsUntilReachable(LocationCache snapshot);

	/**
	 * @return meters from the last fix to the nearest fence, Float.MAX_VALUE when unknown
	 */
	float estimateReachability(LocationCache snapshot);
}
