/*
 * Lets the next poll wait out the rest of the cycle when the fix history reports the device as
 * stationary. release computes the remaining time from the cache's cycle length minus the last
 * fix's age and passes it to the poller. check passes through and prepare does nothing.
 */
package com.zalsavo.faar.service.location.strategy;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.dorrizo.usercontext.internal.location.history.FixHistory;

import java.util.List;

public class StationaryExtender implements PlaceCheckLink {

    private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(StationaryExtender.class);
    private final FixHistory movementSource;

    private LocationPoller cycleController;

    public StationaryExtender(FixHistory movementSource) {
        this.movementSource = movementSource;
    }

    @Override
    public final boolean check(LocationCache cache, List<PlaceEvent2> events) {
        return true;
    }

    @Override
    public final void release(LocationCache cache) {

        // Short-circuiting means isStationary is consulted only when a previous fix exists.
        if (movementSource.hasPreviousFix() && movementSource.isStationary()) {
            LOG.debug("Distance between last two fixes: {} stationary - extending cycle", movementSource.getLastDistance());
            // Example: a 300 s cycle and a fix 120000 ms old give 180000 ms. A fix older than one
            // cycle yields zero or a negative value, which is passed on as is.
            long interval = cache.getCycleSeconds() * 1000L - movementSource.getLastFixAgeMillis();
            cycleController.setInterval(interval);
        } else {
            LOG.debug("Distance between last two fixes: {} traveling", movementSource.getLastDistance());
        }
    }

    @Override
    public final void prepare(LocationCache cache) {
    }

    public final void setCycleController(LocationPoller cycleController) {
        this.cycleController = cycleController;
    }
}
