/*
 * Orders tracks by ascending start second; TrackIndex keeps its list sorted with it through
 * Track.startOrder.
 */
package com.qualcomm.track.cluster;

import java.util.Comparator;

final class StartComparator implements Comparator {
    public final int compare(Object a, Object b) {
        Track track1 = (Track) a;
        Track track2 = (Track) b;
        return track1.getStart().getSeconds() - track2.getStart().getSeconds();
    }

    public StartComparator() {
    }
}
