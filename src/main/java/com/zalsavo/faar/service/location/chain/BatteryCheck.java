/*
 * Place check link tied to the battery. While the battery reports full and charging, it runs an
 * immediate location check and lets that result decide the chain. On release it stretches the
 * poller's interval when the level drops below 0.6.
 */
package com.zalsavo.faar.service.location.chain;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.sensors.MotionSensors;

import java.util.List;

/**
 * 
 * Checks the current battery level and continues the chain or not accordingly.
 * 
 */
public class BatteryCheck implements PlaceCheckLink {

    // class level logger
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(BatteryCheck.class);

    private final MotionSensors batterySensor;

    /**
     * Must be set through setConsumptionSink before release runs, since release uses it without a
     * null check.
     */
    private LocationPoller consumptionSink;

    private final LocationChecker locationChecker;

    public BatteryCheck(final MotionSensors batterySensor,
                final LocationChecker locationChecker) {
        this.batterySensor = batterySensor;
        this.locationChecker = locationChecker;
    }

    @Override
    public final boolean check(final LocationCache snapshot, final List<PlaceEvent2> events) {

        // Defaults to true so that, when the battery is not full and charging, later links still
        // run.
        boolean continueChecks = true;

        if (batterySensor.isFullAndCharging()) {
            logger
                    .debug("Battery level is full and charging, check location now!!!");
            
            continueChecks = locationChecker.check(snapshot, events);
        }

        return continueChecks;
    }

    @Override
    public final void release(final LocationCache snapshot) {
        final float batteryLevel = batterySensor.getBatteryLevel();

        logger.debug("Battery level {}", batteryLevel);

        if (batteryLevel < 0.60f) {

            // Grows from just above 1 near a level of 0.6 up to 100 at a level of 0; at 0.3 the
            // exponent is 1 - 0.5 = 0.5, giving a scalar of 10.
            final double scalarToIncreaseInterval = Math
                    .pow(100, 1 - batteryLevel / 0.6f);

            this.consumptionSink.scaleInterval(scalarToIncreaseInterval);
        }

    }

    public final void setConsumptionSink(final LocationPoller consumptionSink) {
        this.consumptionSink = consumptionSink;
    }

    @Override
    public final void prepare(final LocationCache snapshot) {
        // nothing to do
    }
}
