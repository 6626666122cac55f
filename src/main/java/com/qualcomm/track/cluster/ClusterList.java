package com.qualcomm.track.cluster;

import java.util.Iterator;
import java.util.Vector;

public final class ClusterList {
    private Vector<Cluster> clusters;
    private TrackIndex trackIndex;

    public ClusterList() {
        clusters = new Vector<Cluster>();
        trackIndex = new TrackIndex();
    }

    /**
     * Each sample joins the first cluster whose bounds contain it. Any later cluster that also
     * contains it is merged into that one. Otherwise it starts a new cluster, and its time is then
     * recorded in trackIndex.
     */
    public final void cluster(Iterator<Sample> sampleIterator) {
        while (sampleIterator.hasNext()) {
            Sample sample = sampleIterator.next();
            int index = clusters.size();
            int i = 0;
            while (i != clusters.size()) {
                Cluster cluster = clusters.elementAt(i);
                if (cluster.contains(sample.getPosition())) {
                    // index equal to size means no cluster has taken the sample yet.
                    if (index == clusters.size()) {
                        clusters.elementAt(i).addSample(sample.getPosition());
                        index = i;
                        i++;
                    } else {
                        // Add the source cluster into the destination cluster
                        clusters.elementAt(index).merge(cluster);
                        // Merge each moved track with its neighbours in the track index
                        Iterator iterator = cluster.getTracks().iterator();
                        while (iterator.hasNext())
                            trackIndex.mergeNeighbors((Track) iterator.next());
                        // Remove the vacated cluster from the list.
                        cluster.getTracks().clear();
                        // i is not advanced, since removal shifts the next cluster into slot i.
                        // index stays valid because the removed cluster always lies after it.
                        clusters.remove(cluster);
                    }
                } else {
                    i++;
                }
            }
            // The new cluster lands at the old size, which index already holds.
            if (index == clusters.size()) {
                // Here we have a sample not already in a cluster so create one for it.
                clusters.add(new Cluster(sample.getPosition()));
            }
            // Record the sample time in the track index, linked to its cluster
            trackIndex.addSample(sample.getTime(), clusters.elementAt(index));
        }

        // Re-order clusters by count of samples, largest first
        Vector<Cluster> reordered = new Vector<Cluster>();
        // Insertion sort, largest count first. A cluster goes after existing equal counts, so ties
        // keep their original order.
        while (clusters.size() > 0) {
            int index = 0;
            while (index < reordered.size()) {
                if (reordered.elementAt(index).getCount() < clusters.elementAt(0).getCount())
                    break;
                index++;
            }
            reordered.add(index, clusters.elementAt(0));
            clusters.remove(0);
        }
        clusters = reordered;
    }

    public final Cluster getCluster(int index) {
        return clusters.elementAt(index);
    }

    public final int getClusterCount() {
        return clusters.size();
    }
}
