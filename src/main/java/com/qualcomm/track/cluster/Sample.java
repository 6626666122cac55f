/*
 * Pairs a copied position with a copied timestamp and never changes them. Both comparisons use
 * only the timestamp's whole seconds, and isSameAs also needs an exact position match.
 */
package com.qualcomm.track.cluster;

public final class Sample {
    private final Position position;
    private final Timestamp time;

    static {
        new SampleComparator();
    }

    public Sample(Position p, Timestamp t) {
        position = new Position(p);
        time = new Timestamp(t);
    }

    public final Position getPosition() {
        return position;
    }

    public final Timestamp getTime() {
        return time;
    }

    public final boolean isAfter(Sample other) {return time.isAfter(other.time);}

    public final boolean isSameAs(Sample other) {
        return position.isSamePlace(other.position) && time.isSameTime(other.time);
    }
}
