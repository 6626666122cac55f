/*
 * Acts both as a fix listener, tracking how far the device moved between its last two fixes, and
 * as a place check link that may end the chain when a known wifi signature is present. check reads
 * the distance that notifyFix keeps up to date, so its decision depends on which fixes arrived
 * before it runs. A random skip, travelling near a place, or no signature match each let the chain
 * go on.
 */
package com.zalsavo.faar.service.location.chain;

import com.ralrelix.android.util.Clock;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.zalsavo.faar.service.location.sensors.PlaceRepository;
import com.zalsavo.faar.service.location.sensors.ReachabilityEstimator;
import com.zalsavo.faar.service.location.sensors.impl.SensorCallbackHelper;
import com.zalsavo.faar.service.location.sensors.WifiScanner;

import java.util.List;

public class WifiHotspotCheck implements FixListener, PlaceCheckLink {
    // class level logger
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(WifiHotspotCheck.class);

    private final PlaceRepository wifiSource;
    private final WifiScanner wifiScanner;

    private final SensorCallbackHelper randomizer;
    private final GeoDistance distanceCalc;

    private final ReachabilityEstimator reachability;

    private final Clock clock;

    /**
     * Zero until a check finds the signature matching and both this time and the last scan older
     * than eight minutes; only check updates it.
     */
    private long lastFixTime;
    private LocationFix lastFix;

    /**
     * Starts at Float.MAX_VALUE so that, before two fixes are seen, the travel test always passes
     * and hotFix rests on reachability alone.
     */
    private float distanceBetweenFixes = Float.MAX_VALUE;

    public WifiHotspotCheck(final PlaceRepository wifiSource, final WifiScanner wifiScanner,
            final SensorCallbackHelper randomizer, final GeoDistance distanceCalc,
            final ReachabilityEstimator reachability, final Clock clock) {

        this.wifiSource = wifiSource;
        this.wifiScanner = wifiScanner;
        this.randomizer = randomizer;
        this.distanceCalc = distanceCalc;
        this.reachability = reachability;

        this.clock = clock;
    }

    @Override
    public final boolean check(final LocationCache snapshot, final List<PlaceEvent2> events) {
        boolean shouldContinue = true;

        if (this.randomizer.shouldIgnore()) {
            // skip the wifi check at random
            logger.debug("Randomly ignoring wifi hotspot checking");
        } else {
            // see how far we have traveled since the last fix
            logger.debug("Distance between last two fixes: {}", this.distanceBetweenFixes);

            // Having moved more than 20 between fixes, with a reachability estimate under 30,
            // bypasses the wifi step and lets the chain continue.
            final boolean hotFix = this.distanceBetweenFixes > 20
                    && this.reachability.estimateReachability(snapshot) < 30;

            if (hotFix) {
                logger.debug("Bypassing Wifi because we are travelling and close to a place");

            } else if (!this.wifiScanner.matchesSignature(this.wifiSource.getSignature())) {
                logger.debug("No matching wifi signature found, enabling lastFixWasRecent strategy");

            } else {
                // The newer of the last recorded check and the last scan; while lastFixTime is
                // still 0 the scan time alone decides.
                final long lastWifiFix = Math.max(this.lastFixTime, this.wifiScanner.getLastScanTime());
                final long matchLimit = 8 * 60 * 1000; // 8 minutes

                if (System.currentTimeMillis() - lastWifiFix <= matchLimit) {
                    // last fix or wifi scan was recent
                    shouldContinue = false;
                }

                if (shouldContinue) {
                    // note the time of this check
                    this.lastFixTime = System.currentTimeMillis();
                }

                // Whatever the recency test found, a matching signature ends the chain here; that
                // test only decides whether lastFixTime is refreshed. For example, a scan 10
                // minutes old refreshes it, while a second check 2 minutes later does not.
                shouldContinue = false;
            }
        }

        return shouldContinue;
    }

    @Override
    public void notifyFix(final LocationFix fix) {

        if (fix != null) {
            if (this.lastFix != null) {
                // The first non-null fix is only stored; distances are computed from the second
                // one on, and null fixes are ignored entirely.
                this.distanceBetweenFixes = GeoDistance.distanceBetween(this.lastFix, fix);
            }

            this.lastFix = fix;
        }
    }

    @Override
    public final void release(final LocationCache snapshot) {
        // nothing to do
    }

    @Override
    public final void prepare(final LocationCache snapshot) {
        // nothing to do
    }
}
