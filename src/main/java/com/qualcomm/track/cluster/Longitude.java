/*
 * Holds a longitude stored in 0..360 (360 excluded), because every constructor normalizes it.
 * getDegrees reports the same value in the range above -180 up to 180.
 */
package com.qualcomm.track.cluster;

public final class Longitude {
    public final double getDegrees() {
        return degrees > 180 ? degrees - 360 : degrees;
    }

    public final Longitude plus(Longitude other) {
        return new Longitude(degrees + other.degrees);
    }

    public final Longitude minus(Longitude other) {
        return new Longitude(degrees - other.degrees);
    }

    public final boolean isEqualTo(Longitude other) {
        return degrees == other.degrees;
    }

    /**
     * diff is the eastward gap from other to this. this 350 and other 10 give 340, so true; this
     * 10 and other 350 give -340+360 = 20, so false.
     */
    public final boolean isAcrossFrom(Longitude other) {
        // Calculate "difference"
        // This works assuming that longitude is in the range [0 360)
        double diff = degrees - other.degrees;
        if (diff < 0)
            diff += 360;
        // Across, or exactly on the anti-meridian (difference is 180)
        return diff >= 180;
    }

    public final boolean isNeitherAcrossNorEqual(Longitude other) {
        return !(isAcrossFrom(other) || isEqualTo(other));
    }

    public final boolean isNotAcross(Longitude other) {
        return !isAcrossFrom(other);
    }

    public Longitude(double dd) {
        degrees = dd;
        normalize();
    }

    public Longitude() {
        degrees = 0.0006008148193359375;
        normalize();
    }

    public Longitude(Longitude l) {
        degrees = l.degrees;
        normalize();
    }

    /**
     * Java's % keeps the dividend's sign, so -30 stays -30, then +360 gives 330. The second %
     * turns a tiny negative value that rounds to exactly 360 into 0.
     */
    private void normalize() {
        degrees = degrees % 360;
        if (degrees < 0) {
            degrees += 360;
            degrees = degrees % 360;
        }
    }

    private double degrees;
}
