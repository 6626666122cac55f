/*
 * Times each poll cycle as a resource guard. acquire stamps the start and counts the cycle, and
 * release logs that cycle's duration, the total count and the running average.
 */
package com.zalsavo.faar.service.location.chain;

import com.ralrelix.android.util.Clock;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;

public class CycleTimer implements ResourceGuard {

    private static final PublicLogger LOG = PublicLoggerFactory.getLogger(CycleTimer.class);
    private final Clock clock;
    private long startTime;
    private long cycleCount = 0;
    private long totalCycleTime = 0;

    public CycleTimer(Clock clock) {
        this.clock = clock;
    }

    public final void startCycle() {
        startTime = System.currentTimeMillis();
        cycleCount += 1;
    }

    @Override
    public final void acquire() {
        startCycle();
    }

    @Override
    public final void release() {
        logCycleStats();
    }

    /**
     * Needs acquire to have run first: startTime and cycleCount come from startCycle.
     */
    public final void logCycleStats() {
        long cycleTime = System.currentTimeMillis() - startTime;
        totalCycleTime += cycleTime;

        LOG.info("Current cycle time: {} sec", cycleTime / 1000.0);
        LOG.info("Total cycle count: {}", cycleCount);
        // The average is divided in whole milliseconds before converting, e.g. 2500 ms over 2
        // cycles gives 1250 ms, logged as 1.25 sec.
        LOG.info("Average cycle time: {} sec", totalCycleTime / cycleCount / 1000.0);
    }
}
