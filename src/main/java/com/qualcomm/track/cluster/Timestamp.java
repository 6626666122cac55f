/*
 * Holds a whole-second time plus an extra-seconds value, both fixed at construction. Every
 * comparison and timeOrder use seconds alone, so stamps that differ only in extraSeconds count as
 * the same time. Only toString adds the two together.
 */
package com.qualcomm.track.cluster;

import java.util.Comparator;
import java.util.Date;

public final class Timestamp {
    public static final Comparator<Timestamp> timeOrder = new TimestampComparator();
    private final int seconds;
    private final int extraSeconds;

    public Timestamp() {
        seconds = 0;
        extraSeconds = 0;
    }

    public Timestamp(Timestamp t) {
        seconds = t.seconds;
        extraSeconds = t.extraSeconds;
    }

    public Timestamp(int sec, int xtrasec) {
        seconds = sec;
        extraSeconds = xtrasec;
    }

    public final int getSeconds() {
        return seconds;
    }

    public final int getExtraSeconds() {
        return extraSeconds;
    }

    public final int getTime() {
        return seconds;
    }

    public final String toString() {
        Date date = new Date();
        // The multiply by 1000 is done in long: 60 plus 0 gives 60000 ms after the epoch, which
        // Date.toString prints in the local time zone.
        date.setTime((long) (seconds + extraSeconds) * 1000);
        return date.toString();
    }

    public final boolean isSameTime(Timestamp other) {
        return seconds == other.seconds;
    }

    public final boolean isBefore(Timestamp other) {
        return seconds < other.seconds;
    }

    public final boolean isNotAfter(Timestamp other) {
        return seconds <= other.seconds;
    }

    public final boolean isAfter(Timestamp other) {
        return seconds > other.seconds;
    }

    public final boolean isNotBefore(Timestamp other) {
        return seconds >= other.seconds;
    }
}
