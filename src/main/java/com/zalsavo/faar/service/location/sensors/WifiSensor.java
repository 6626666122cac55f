package com.zalsavo.faar.service.location.sensors;

/**
 * Whether wifi is on.
 */
public interface WifiSensor {

	boolean isEnabled();
}
