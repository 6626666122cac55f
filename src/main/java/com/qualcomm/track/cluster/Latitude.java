/*
 * Holds a latitude in degrees. Every constructor that takes a value clamps it to -90..90, and so
 * do the results of plus and minus; comparisons are plain double comparisons.
 */
package com.qualcomm.track.cluster;

public final class Latitude {
    public final double getDegrees() {
        return degrees;
    }

    public final Latitude plus(Latitude other) {
        return new Latitude(degrees + other.degrees);
    }

    public final Latitude minus(Latitude other) {
        return new Latitude(degrees - other.degrees);
    }

    public final boolean isEqualTo(Latitude other) {
        return degrees == other.degrees;
    }

    public final boolean isBefore(Latitude other) {
        return degrees < other.degrees;
    }

    public final boolean isAfter(Latitude other) {
        return !(degrees <= other.degrees);
    }

    public Latitude() {
    }

    public Latitude(double dd) {
        degrees = dd;
        clamp();
    }

    public Latitude(byte b) {
        degrees = 0.0006008148193359375;
        clamp();
    }

    public Latitude(Latitude l) {
        degrees = l.degrees;
        clamp();
    }

    /**
     * Example: 95 becomes 90 and -100 becomes -90, while values already in range are unchanged.
     */
    private void clamp() {
        if (degrees > 90)
            degrees = 90;
        else if (degrees < -90)
            degrees = -90;
    }

    private double degrees;
}
