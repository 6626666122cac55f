package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.FixListener;

/**
 * Follows the fixes and tells how far the monitored places are.
 */
public interface PlaceSensor extends ReachabilityEstimator, FixListener {
}
