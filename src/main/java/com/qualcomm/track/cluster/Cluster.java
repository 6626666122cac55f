/*
 * Builds a geographic cluster from positions, one at a time or by absorbing another cluster. It
 * keeps a sample count, a running-average center, and a ValueRange of bounds that contains uses.
 * When two longitudes are more than 180 degrees apart, negative values are shifted by 360 before
 * averaging, so the mean falls between them rather than on the far side of the globe. Each cluster
 * also keeps its tracks in a list ordered by duration. findTrackIndex locates a track in that
 * list, and addTrack, removeTrack and merge use it so no track is stored twice.
 */
package com.qualcomm.track.cluster;

import com.zalsavo.gojira.rules.ValueRange;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public final class Cluster {
    /**
     * The offsets shift each sample's coordinates to build the bounds. Both start from fixed small
     * constants, and merge replaces them with copies of the other cluster's offsets when this
     * cluster is empty.
     */
    private Latitude latitudeOffset = new Latitude((byte) 0);
    private Longitude longitudeOffset = new Longitude();
    /**
     * Package-private so CountComparator can read it directly. Counts the samples absorbed through
     * addSample and merge.
     */
    int count;
    private Position center;
    /**
     * Null until the first sample arrives; contains reports false while it is null.
     */
    private ValueRange bounds;
    private LinkedList<Track> tracks;

    static {
        new CountComparator();
    }

    /**
     * Starts empty, with no center or bounds. Only the public constructor calls it, and that
     * constructor adds the first sample straight away.
     */
    private Cluster() {
        count = 0;
        center = null;
        bounds = null;
        tracks = new LinkedList<Track>();
    }

    public Cluster(Position position) {
        this();
        addSample(position);
    }

    public final void addSample(Position position) {
        if (count == 0) {
            // first sample
            count = 1;
            center = new Position(position);
            Latitude latmin = position.getLatitude().plus(latitudeOffset);
            Latitude latmax = position.getLatitude().minus(latitudeOffset);
            Longitude longmin = position.getLongitude().minus(longitudeOffset);
            Longitude longmax = position.getLongitude().plus(longitudeOffset);
            bounds = new ValueRange(latmin, latmax, longmin, longmax);
        } else {
            // merging a new sample
            double lat = ((center.getLatitude().getDegrees() * count + position.getLatitude().getDegrees()) / (count + 1));
            // For the latitude average above, the old center counts count times: center 10 with
            // count 1 plus a sample at 20 gives (10*1+20)/2 = 15.
            double long0 = center.getLongitude().getDegrees();
            double long1 = position.getLongitude().getDegrees();
            // Example: center 170 and sample -160 are 330 apart, so -160 becomes 200 and the mean
            // is (200+170)/2 = 185. Longitude stores 185, and getDegrees reports it as -175.
            if (Math.abs(long0 - long1) > 180) {
                if (long0 < 0) long0 += 360;
                if (long1 < 0) long1 += 360;
            }
            double longc = (long1 + long0 * count) / (count + 1);
            center = new Position(lat, longc);
            // Incremented only after both averages, because they weight by the old count.
            count++;
            Latitude minlat = bounds.getMinFactor();
            Latitude maxlat = bounds.getMaxFactor();
            Longitude minlong = bounds.getMinLimit();
            Longitude maxlong = bounds.getMaxLimit();
            if (minlat.isBefore(position.getLatitude().plus(latitudeOffset)))
                minlat = position.getLatitude().plus(latitudeOffset);
            if (maxlat.isAfter(position.getLatitude().minus(latitudeOffset)))
                maxlat = position.getLatitude().minus(latitudeOffset);
            // Use the more inclusive range of longitudes
            if (minlong.isNeitherAcrossNorEqual(position.getLongitude().minus(longitudeOffset)))
                minlong = position.getLongitude().minus(longitudeOffset);
            if (maxlong.isAcrossFrom(position.getLongitude().plus(longitudeOffset)))
                maxlong = position.getLongitude().plus(longitudeOffset);
            // Bounds are rebuilt into a new ValueRange rather than changed in place. For
            // longitude, a max of 10 and a sample edge at 20 give a difference of 350 in
            // isAcrossFrom, so the max moves to 20; an edge at 5 gives 5, so the max stays 10.
            bounds = new ValueRange(minlat, maxlat, minlong, maxlong);
        }
    }

    /**
     * An empty cluster copies other's count, center, bounds and offsets. Otherwise the centers are
     * averaged, weighted by each count, with the same longitude shift as addSample: latitude 10
     * over 3 samples merged with 30 over 1 gives (30+30)/4 = 15. Bounds are then combined through
     * mergeWith.
     */
    public final void merge(Cluster other) {
        if (count == 0) {
            // first merge on this object
            count = other.count;
            if (other.center != null)
                center = new Position(other.center);
            if (other.bounds != null)
                bounds = new ValueRange(other.bounds);
            latitudeOffset = new Latitude(other.latitudeOffset);
            longitudeOffset = new Longitude(other.longitudeOffset);
        } else {
            // while merging, need to consider both clusters
            if (other.center != null) {
                double lat = (center.getLatitude().getDegrees() * count + other.center.getLatitude().getDegrees() * other.count) / (count + other.count);
                double long0 = center.getLongitude().getDegrees();
                double long1 = other.center.getLongitude().getDegrees();
                if (Math.abs(long0 - long1) > 180) {
                    if (long0 < 0) long0 += 360;
                    if (long1 < 0) long1 += 360;
                }
                double longc = (long1 * other.count + long0 * count) / (count + other.count);
                center = new Position(lat, longc);
            }
            // Summed only after the center average, because that average needs both old counts.
            count += other.count;
            if (other.bounds != null) {
                bounds.mergeWith(other.bounds);
            }
        }
        // Each of other's tracks is re-pointed at this cluster before it is inserted. Other's own
        // list is left as it is, so ClusterList clears it afterwards.
        Iterator iterator = other.tracks.iterator();
        while (iterator.hasNext()) {
            Track t = (Track) iterator.next();
            t.setCluster(this);
            addTrack(t);
        }
    }

    public final void removeTrack(Track track) {
        // A negative result means the track is absent, and nothing is removed.
        int index = findTrackIndex(track);
        if (index >= 0)
            tracks.remove(index);
    }

    public final void addTrack(Track track) {
        // search for the track
        int index = findTrackIndex(track);
        // A negative index encodes the insertion point as -(point)-1, so the track goes in at that
        // point. A track that is already present is not added again.
        if (index < 0) {
            // If not in the LinkedList, do an insertion at the offset
            tracks.add(-index - 1, track);
        }
    }

    public final int getCount() {
        return count;
    }

    public final boolean contains(Position pos) {
        // False until bounds exist; after that, ValueRange.matches decides.
        return bounds == null ? false : bounds.matches(pos);
    }

    public final Position getCenter() {
        return center;
    }

    public final ValueRange getBounds() {
        return bounds;
    }

    public final boolean isSameAs(Cluster other) {
        // Compares count by value, but center, bounds and both offsets by reference (==). Equal
        // coordinates held in distinct objects therefore do not match.
        return count == other.count && center == other.center && bounds == other.bounds && latitudeOffset == other.latitudeOffset && longitudeOffset == other.longitudeOffset;
    }

    public final boolean differsFrom(Cluster other) {
        return !isSameAs(other);
    }

    public final LinkedList<Track> getTracks() {
        // Returns the live list itself, which ClusterList clears directly.
        return tracks;
    }

    /**
     * Returns the track's index when an equal element is found, else -(insertion point)-1, as
     * Collections.binarySearch does. The list must already be sorted by Track.durationOrder.
     */
    private int findTrackIndex(Track track) {
        // Tracks are ordered by duration; among tracks of equal duration,
        // search outwards from the found item, alternating sides
        int index = Collections.binarySearch(tracks, track, Track.durationOrder);
        // binarySearch may land on any track with the same duration, but equals needs the same
        // cluster and the same times list. The loop therefore probes neighbours of equal duration:
        // from a hit at 5 it tries 6, 4, 7, 3 and so on.
        if (index >= 0) {
            Track candidate = tracks.get(index);
            int sense = 1;
            int stride = 1;
            int dir = 0;
            // The second part of the loop test checks for the durations being equal
            while (!candidate.equals(track) && Track.durationOrder.compare(candidate, track) == 0) {
                switch (dir) {
                    case 1:
                        index++;
                        break;
                    case -1:
                        index--;
                        break;
                    case 0:
                        index += sense * stride;
                        sense = -sense;
                        stride++;
                        // When a probe leaves the list or the run of equal durations, the index
                        // jumps to the next probe on the other side, and dir locks the walk to
                        // that side. From 5, a failure at 6 jumps to 4, then steps 3, 2 and so on.
                        if (index < 0 || index >= tracks.size() || Track.durationOrder.compare(tracks.get(index), track) != 0) {
                            // One side is exhausted, continue on the other side only
                            index += sense * stride;
                            dir = sense;
                        }
                        break;
                }
                // Check for being off the LinkedList, leaving the index with an out of bounds value.
                if (index < 0 || index >= tracks.size())
                    break;
                candidate = tracks.get(index);
            }
            // Not found: index holds where the scan stopped. It is capped at the list size, moved
            // one place past a shorter track, then encoded as -(index)-1. A scan that ran off the
            // front yields -1, meaning insert at the start.
            if (!candidate.equals(track)) {
                // Not found so derive a reasonable insertion point in the offset
                if (index >= 0) {
                    // Truncate to the end of the LinkedList for insertAt
                    if (index > tracks.size())
                        index = tracks.size();
                    else if (index < tracks.size() && Track.durationOrder.compare(tracks.get(index), track) < 0)
                        index++;
                    index = -index - 1;
                } else
                    index = -1;
            }
        }
        return index;
    }
}
