package com.zalsavo.faar.service.location;

/**
 * Defines the different types of sensors that we have available
 */
public enum SensorType {
    /**
     * The sensors the location service can draw on: location fixes and the accelerometer.
     */
    LOCATION,
    ACCELEROMETER
}
