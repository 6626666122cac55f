/*
 * Groups sample times under one cluster, kept sorted by second with no repeated second. Start, end
 * and duration come from the first and last times. Two tracks are equal only when they share the
 * same cluster reference and the same times list. split cuts a track around another track, and
 * overlaps tests whether their spans meet.
 */
package com.qualcomm.track.cluster;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public final class Track {

    private Track(Cluster cluster) {
        this.cluster = cluster;
    }

    public Track(Timestamp stamp, Cluster cluster) {
        this(cluster);
        addTime(stamp);
    }

    public final void addTime(Timestamp time) {
        // A second that is already present is skipped, even when extraSeconds differ.
        int index = Collections.binarySearch(times, time, Timestamp.timeOrder);
        if (index < 0) {
            times.add(-index - 1, time);
        }
    }

    public final Timestamp getStart() {
        return times.getFirst();
    }

    public final Timestamp getEnd() {
        return times.getLast();
    }

    /**
     * Times 100, 130 and 160 give 60; a single time gives 0.
     */
    public final int getDuration() {
        return getEnd().getSeconds() - getStart().getSeconds();
    }

    public final void setCluster(Cluster parent) {
        cluster = parent;
    }

    public final Cluster getCluster() {
        return cluster;
    }

    public final boolean equals(Object o) {
        return ((o instanceof Track) &&
                (this instanceof Track) &&
                cluster == ((Track) o).cluster &&
                times == ((Track) o).times);
    }

    /**
     * Returns [before, after]: the times strictly before second's start and strictly after its
     * end, each null when this track does not extend past that side. With times 10 to 50 and
     * second 25..35, the parts are 10,20 and 40,50. Both parts point at this cluster but are not
     * added to it.
     */
    public final Track[] split(Track second) {
        // Split this track around the input track
        Track[] split = new Track[2];

        // If this track starts before the other, extract the pre part
        if (second.getStart().isAfter(getStart())) {
            split[0] = new Track(cluster);
            for (Timestamp time : times)
                if (time.isBefore(second.getStart()))
                    split[0].addTime(time);
        } else {
            split[0] = null;
        }

        // If this track finishes after the other, extract the post part
        if (second.getEnd().isBefore(getEnd())) {
            split[1] = new Track(cluster);
            for (Timestamp time : times)
                if (time.isAfter(second.getEnd()))
                    split[1].addTime(time);
        } else {
            split[1] = null;
        }

        return split;
    }

    public final LinkedList<Timestamp> getTimes() {
        return times;
    }

    public final boolean overlaps(Track other) {
        LinkedList<Timestamp> otherTimes = other.times;
        Timestamp otherStart = otherTimes.getFirst();
        Timestamp otherFinish = otherTimes.getLast();
        Timestamp start = times.getFirst();
        Timestamp finish = times.getLast();
        // For this track at 100..200, other at 50..150 gives true and other at 250..300 gives
        // false.
        return ((otherStart.isNotBefore(start) || otherFinish.isNotBefore(start)) &&
                (otherStart.isNotAfter(finish) || otherFinish.isNotAfter(finish)));
    }

    private Cluster cluster;
    private LinkedList<Timestamp> times = new LinkedList<Timestamp>();

    public static final Comparator<Track> startOrder = new StartComparator();
    public static final Comparator<Track> durationOrder = new DurationComparator();
}
