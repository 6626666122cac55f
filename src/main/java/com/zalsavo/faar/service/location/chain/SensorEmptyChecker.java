/*
 * Reports through an int flag whether the place repository currently returns an empty place list,
 * querying it anew each call.
 */
package com.zalsavo.faar.service.location.chain;

import com.zalsavo.faar.service.location.sensors.PlaceRepository;

public final class SensorEmptyChecker {

    private final PlaceRepository sensors;

    public SensorEmptyChecker(PlaceRepository sensors) {
        this.sensors = sensors;
    }

    // 1 when no places are known, otherwise 0
    public final int checkNoSensorData() {
        return sensors.getPlaces().size() == 0 ? 1 : 0;
    }
}
