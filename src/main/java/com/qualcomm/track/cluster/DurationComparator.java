/*
 * Orders tracks by ascending duration (end second minus start second); Track.durationOrder uses
 * it.
 */
package com.qualcomm.track.cluster;

import java.util.Comparator;

final class DurationComparator implements Comparator {
    public final int compare(Object a, Object b) {
        Track track1 = (Track) a;
        Track track2 = (Track) b;
        return track1.getDuration() - track2.getDuration();
    }

    public DurationComparator() {
    }
}
