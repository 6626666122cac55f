/*
 * Orders timestamps by ascending whole seconds; Track.addTime searches with it through
 * Timestamp.timeOrder.
 */
package com.qualcomm.track.cluster;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
    public final int compare(Object a, Object b) {
        Timestamp first = (Timestamp) a;
        Timestamp second = (Timestamp) b;
        return first.getTime() - second.getTime();
    }

    public TimestampComparator() {
    }
}
