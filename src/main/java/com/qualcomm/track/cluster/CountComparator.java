/*
 * Orders clusters by ascending sample count, read from the package-private field: counts 3 and 5
 * give -2.
 */
package com.qualcomm.track.cluster;

import java.util.Comparator;

final class CountComparator implements Comparator {
    public final int compare(Object a, Object b) {
        Cluster cluster1 = (Cluster) a;
        Cluster cluster2 = (Cluster) b;
        return cluster1.count - cluster2.count;
    }

    public CountComparator() {
    }
}
