/*
 * Gives 1 when the first sample is later, 0 for the same place and second, and -1 otherwise,
 * including the same second at different places.
 */
package com.qualcomm.track.cluster;

import java.util.Comparator;

final class SampleComparator implements Comparator {
    public final int compare(Object a, Object b) {
        Sample first = (Sample) a;
        Sample second = (Sample) b;
        return first.isAfter(second) ? 1 : first.isSameAs(second) ? 0 : -1;
    }

    public SampleComparator() {
    }
}
