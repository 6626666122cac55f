package com.zalsavo.faar.service.location.strategy;

import com.ralrelix.android.util.Clock;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.dorrizo.usercontext.internal.location.history.FixHistory;

import java.util.Iterator;

/**
 * Estimates current movement speed as a weighted average over consecutive fix pairs in the
 * history. Recent pairs weigh more, slow pairs close together or far apart weigh less, and a
 * default is used when nothing counts.
 */
public final class SpeedEstimator {

    private final GeoDistance geoDistance;
    private final Clock clock;
    private final FixHistory fixHistory;
    private double weightedSpeed = 0d;
    private double weightSum = 0d;

    public SpeedEstimator(Clock clock, FixHistory fixHistory, GeoDistance geoDistance) {
        this.clock = clock;
        this.fixHistory = fixHistory;
        this.geoDistance = geoDistance;
    }

    /**
     * The history must hold at least one fix, since the first fix is taken unconditionally as the
     * starting point. Accumulators are reset on each call, so results never carry over.
     */
    public synchronized double estimateSpeed() {
        weightedSpeed = 0D;
        weightSum = 0D;

        Iterator<LocationFix> it = fixHistory.getFixes().iterator();

        LocationFix oldEvent = it.next();
        double speedMps;
        long timeDeltaMs;
        double weightOfSpeed;

        while (it.hasNext()) {
            LocationFix evt = it.next();
            timeDeltaMs = evt.getTime() - oldEvent.getTime();
            // Pairs with equal or reversed timestamps are skipped, but oldEvent still advances
            // past them.
            if (timeDeltaMs > 0) {
                speedMps = GeoDistance.distanceBetween(evt, oldEvent);
                speedMps = speedMps / timeDeltaMs * 1000;

                // age penalty
                long ageInMin = (System.currentTimeMillis() - evt.getTime()) / 1000 / 60;
                // Example: a fix 10 minutes old weighs (31 - 10) / 30 = 0.7, and one 31 or more
                // minutes old weighs 0.
                weightOfSpeed = Math.max(31.0 - ageInMin, 0D) / 30.0;

                // Above 20 km/h, about 5.56 m/s, the age weight is kept as is. A slow pair 2
                // minutes apart at age 10 drops to 0.35.
                if (speedMps > kmhToMps(20.0)) {
                    // fast movement - don't reduce significance
                    weightOfSpeed *= 1.0;
                } else if (timeDeltaMs < 300000L) {
                    // fixes less than 5 minutes apart = reduce significance
                    weightOfSpeed *= 0.5;
                } else if (timeDeltaMs > 900000L) {
                    // Slow pairs more than 15 minutes apart count a quarter; those between 5 and
                    // 15 minutes keep full weight.
                    weightOfSpeed *= 0.25;
                } else {
                    weightOfSpeed *= 1.0;
                }

                weightedSpeed += speedMps * weightOfSpeed;
                weightSum += weightOfSpeed;
            }
            oldEvent = evt;
        }

        // no weighted samples: fall back to a default speed
        return weightSum < 1E-9 ? kmhToMps(40.0) : weightedSpeed / weightSum;
    }

    /**
     * 40 km/h gives about 11.11 m/s, the fallback.
     */
    public static double kmhToMps(double kmh) {
        return kmh * 1000.0 / 3600;
    }
}
