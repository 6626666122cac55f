/*
 * Stretches the poll interval when the GPS counter is high. It divides the counter's total by 60
 * and, when the result exceeds 1, passes it to the poller's scaleInterval. prepare and release run
 * the same logic, and check passes through unchanged.
 */
package com.zalsavo.faar.service.location.rate;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.fenrirel.processing.MinuteBucketCounter;
import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;

import java.util.List;

public class RateScaler implements PlaceCheckLink {

    private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(RateScaler.class);
    private final MinuteBucketCounter gpsRateSource;
    private LocationPoller cycleController;

    public RateScaler(MinuteBucketCounter gpsRateSource) {
        this.gpsRateSource = gpsRateSource;
    }

    @Override
    public final boolean check(LocationCache cache, List<PlaceEvent2> events) {
        return true;
    }

    @Override
    public final void release(LocationCache cache) {
        // Example: a total of 90 gives 1.5, so the interval is scaled by 1.5. A total of 60 or
        // less gives at most 1 and leaves the interval alone.
        double x = (double) gpsRateSource.getTotal() / 60;
        if (x > 1) {
            LOG.debug("Scaling cycle interval by {} because of high GPS rate: {}", x, (double) gpsRateSource.getTotal());
            cycleController.scaleInterval(x);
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
