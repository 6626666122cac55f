/*
 * Lengthens the poll interval to the time the ReachabilityEstimator says the nearest place needs
 * to become reachable. prepare and release both compute it from the cache, and check passes
 * through.
 */
package com.zalsavo.faar.service.location.strategy;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.sensors.ReachabilityEstimator;

import java.util.List;

public class NearestPlaceDelay implements PlaceCheckLink {

    private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(NearestPlaceDelay.class);
    private final ReachabilityEstimator distanceSource;
    private LocationPoller cycleController;

    public NearestPlaceDelay(ReachabilityEstimator estimator) {
        distanceSource = estimator;
    }

    @Override
    public final boolean check(LocationCache cache, List<PlaceEvent2> events) {
        return true;
    }

    @Override
    public final void release(LocationCache cache) {
        // Seconds become milliseconds, e.g. 120 s gives 120000 ms.
        long minimumDelay = distanceSource.secondsUntilReachable(cache) * 1000L;
        // Zero or negative estimates keep whatever interval the poller already has.
        if (minimumDelay > 0) {
            cycleController.setInterval(minimumDelay);
            LOG.debug("Nearest place is not reachable in {} seconds, no need to check location for next {} seconds",
                    minimumDelay / 1000, minimumDelay / 1000);
        }
    }

    @Override
    public final void prepare(LocationCache cache) {
        release(cache);
    }

    public final void setCycleController(LocationPoller cycleController) {
        this.cycleController = cycleController;
    }
}
