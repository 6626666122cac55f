package com.zalsavo.faar.service.location.chain;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.geofence.GeofenceChecker;

/**
 * Handles logic relating to distance being close enough to a place
 */
public class PlaceDistanceChecker {

    private static final PrivateLogger logger = PrivateLoggerFactory
            .getLogger(PlaceDistanceChecker.class);

    private final GeofenceChecker distances;
    private final LiberalWifiPolicy wifiPolicy;

    public PlaceDistanceChecker(final GeofenceChecker distances,
            final LiberalWifiPolicy wifiPolicy) {
        this.distances = distances;
        this.wifiPolicy = wifiPolicy;
    }

    /**
     * Determines whether a location fix is inside a place's fence or close enough to it.
     * 
     * @param place
     *            the supplied place
     * @param location
     *            the newly retrieved location fix
     * 
     * @return true if the place is close enough to the fix
     */
    public final boolean isWithin(final Place place, final LocationFix location) {
        // A fix inside the fence always counts. Otherwise it must lie within the threshold of the
        // fence edge.
        return this.distances.isInside(place, location)
                || this.distances.distanceToFence(place, location) <= getThreshold(location);
    }

    /**
     * @param location
     *            the location fix
     * @return the distance within which a place counts as close
     */
    protected final float getThreshold(final LocationFix location) {
        // The accuracy of the fix, capped at 100,
        // but no less than the provider bonus
        return Math.max(Math.min(location.getAccuracy(), 100), getProviderBonus(location));
    }

    /**
     * Determines whether a location fix is outside a place's fence and further away than the exit threshold.
     * 
     * @param place
     *            the supplied place
     * @param location
     *            the newly retrieved location fix
     * 
     * @return true if the place is completely behind
     */
    public final boolean isBeyond(final Place place, final LocationFix location) {
        // Exit uses a wider threshold than entry. A fix between the two is neither within nor
        // beyond, which keeps the result from flapping near the edge.
        return !this.distances.isInside(place, location) &&
                this.distances.distanceToFence(place, location) > getExitThreshold(location,
                distances.fenceExtent(place));
    }

    /**
     * Computes the distance beyond which a place counts as left, from the fix accuracy and the extent of the fence.
     * 
     * @param location
     *            the location fix
     * @param radius
     *            the extent of the place's fence
     * @return the exit threshold
     */
    protected final float getExitThreshold(final LocationFix location, final float radius) {
        // Example: a network fix with accuracy 50 and a fence extent of 500 gives max(100, 50) =
        // 100, times 4.5 = 450, plus 100 = 550. With liberal wifi the bonus raises that to 1000 +
        // 100 = 1100. A GPS fix with accuracy 20 gives 120.
        float fudge = location.getAccuracy();

        // Network accuracy is floored at 100 before scaling. Unrecognized providers keep their raw
        // accuracy and get no scaling.
        if (isNetworkFix(location)) {
            fudge = Math.max(100, location.getAccuracy());
        } else if (!isGpsFix(location)) {
            logger.trace("Unrecognized Fix provider: {}", location.getProvider());
        }

        if (isNetworkFix(location)) {
            // The multiplier shrinks as the fence grows: 4.5 under 1000, 3.5 under 3000, 2.5 under
            // 10000, otherwise 1.
            if (radius < 1000) {
                fudge *= 4.5f;
            } else if (radius < 3000) {
                fudge *= 3.5f;
            } else if (radius < 10000) {
                fudge *= 2.5f;
            } else {
                fudge *= 1f;
            }
        }

        // The bonus is applied after scaling, so with liberal wifi a network fix never exits under
        // 1100.
        fudge = Math.max(fudge, getProviderBonus(location));

        // give an extra 100 meters
        return fudge + 100;
    }

    /**
     * @param location
     *            the location fix
     * @return 1000 for network fixes when liberal wifi is allowed, otherwise 0
     */
    private float getProviderBonus(final LocationFix location) {
        // Unrecognized providers get no bonus, the same as GPS.
        float bonus = 0;
        if (isNetworkFix(location)) {
            bonus = wifiPolicy.isLiberalWifiAllowed() ? 1000 : 0;
        } else if (isGpsFix(location)) {
            bonus = 0;
        } else {
            logger.trace("Unrecognized Fix provider: {}", location.getProvider());
        }
        return bonus;
    }

    /**
     * Returns true if the location {@link LocationFix} was based on a network provider.
     * 
     * @param lf
     *            the supplied {@link LocationFix}
     * @return true if based on network provider
     */
    private static boolean isNetworkFix(final LocationFix lf) {
        // Provider names match exactly and are case-sensitive. A null provider is neither network
        // nor gps.
        return "network".equals(lf.getProvider());
    }

    /**
     * Returns true if the location {@link LocationFix} was based on a GPS provider.
     * 
     * @param lf
     *            the supplied {@link LocationFix}
     * @return true if based on GPS provider
     */
    private static boolean isGpsFix(final LocationFix lf) {
        return "gps".equals(lf.getProvider());
    }
}
