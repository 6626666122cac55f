package com.qualcomm.track.cluster;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * All tracks ordered by start second. Each track is also listed in its own cluster, and both lists
 * are updated together.
 */
public final class TrackIndex {
    private LinkedList<Track> tracks;

    public TrackIndex() {
        tracks = new LinkedList<Track>();
    }

    /**
     * Absorbs the adjacent predecessor and successor when their cluster matches, removing them
     * from both lists.
     */
    public final void mergeNeighbors(Track track) {
        int index = Collections.binarySearch(tracks, track, Track.startOrder);
        // binarySearch returns >= 0 when track is found, otherwise the insertion position is -ret-1
        if (index >= 0) {
            if (index > 0) {
                Track neighbor = tracks.get(index - 1);
                if (neighbor.getCluster().isSameAs(track.getCluster())) {
                    // Merge the LinkedList of times from the predecessor
                    Iterator iterator = neighbor.getTimes().iterator();
                    while (iterator.hasNext()) {
                        track.addTime((Timestamp) iterator.next());
                    }
                    // Remove the neighbor from its cluster
                    neighbor.getCluster().removeTrack(neighbor);
                    tracks.remove(index - 1);
                    // The track has moved down by one
                    index--;
                }
            }
            // The successor check runs after index was adjusted, so index+1 is the true successor.
            if (index < tracks.size() - 1) {
                Track neighbor = tracks.get(index + 1);
                if (neighbor.getCluster().isSameAs(track.getCluster())) {
                    // Merge the LinkedList of times from the successor
                    Iterator iterator = neighbor.getTimes().iterator();
                    while (iterator.hasNext()) {
                        track.addTime((Timestamp) iterator.next());
                    }
                    // Remove the neighbor from its cluster
                    neighbor.getCluster().removeTrack(neighbor);
                    tracks.remove(index + 1);
                }
            }
        }
    }

    /**
     * A time whose second already starts a track is dropped.
     */
    public final void addSample(Timestamp time, Cluster cluster) {
        Track track = new Track(time, cluster);
        int index = Collections.binarySearch(tracks, track, Track.startOrder);
        // binarySearch returns >= 0 when track is found, otherwise the insertion position is -ret-1
        if (index < 0) {
            // If not in the LinkedList, do an insertion at the offset
            int insertAt = -index - 1;
            // With a predecessor there are three outcomes. Overlap with another cluster splits the
            // predecessor around the new track. No overlap but the same cluster extends the
            // predecessor. Otherwise a new track is inserted.
            if (insertAt > 0) {
                Track predecessor = tracks.get(insertAt - 1);
                if (predecessor.overlaps(track)) {
                    if (predecessor.getCluster().differsFrom(track.getCluster())) {
                        Track[] split = predecessor.split(track);
                        // Remove the overlapping track
                        tracks.remove(predecessor);
                        insertAt--;
                        predecessor.getCluster().removeTrack(predecessor);
                        if (split[0] != null) {
                            tracks.add(insertAt++, split[0]);
                            split[0].getCluster().addTrack(split[0]);
                        }
                        tracks.add(insertAt++, track);
                        track.getCluster().addTrack(track);
                        if (split[1] != null) {
                            tracks.add(insertAt++, split[1]);
                            split[1].getCluster().addTrack(split[1]);
                        }
                    }
                } else if (predecessor.getCluster().isSameAs(track.getCluster())) {
                    // The time joins the predecessor, whose start is unchanged, so the start order
                    // holds.
                    Iterator timer = track.getTimes().iterator();
                    while (timer.hasNext()) {
                        predecessor.addTime((Timestamp) timer.next());
                    }
                } else {
                    tracks.add(insertAt, track);
                    track.getCluster().addTrack(track);
                }
            } else {
                // At the front there is no predecessor, so the track goes in directly.
                tracks.add(insertAt, track);
                track.getCluster().addTrack(track);
            }
        }
    }
}
