/*
 * Groups the logged device positions into clusters of places and rebuilds two tables from the
 * result. VUInferenceEngineClusters gets one row per cluster with its centre, sample count, bounds
 * and charging seconds. VUInferenceEngineDurations gets one row per track in the cluster, holding
 * start and end times. Run opens the position log, hands it to reset and then closes it. reset
 * drops and recreates both tables before inserting, so each run replaces the previous inference.
 * The schedule comes from a settings map that init seeds and setConfig overrides; applySettings
 * copies it into the inherited task fields.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.track.cluster.Cluster;
import com.qualcomm.track.cluster.ClusterList;
import com.qualcomm.track.cluster.Position;
import com.qualcomm.track.cluster.Sample;
import com.qualcomm.track.cluster.Timestamp;
import com.qualcomm.track.cluster.Track;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class VUInferenceEngine extends DenaliContextEngineRecurringTask  implements DenaliContextEnginePlugin  {
    private Context context;
    private DenaliDBAdapter dbAdapter;
    private final Map<String, Integer> settings = new HashMap<String, Integer>();

    public static final String COMPONENT_NAME = "VUInferenceEngine";

    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(VUInferenceEngine.class);

    @Override
    public boolean Run() {
        privateLogger.debug("Begin computing clusters");
        // The log is opened here and closed after reset, so reset must not close it itself.
        final PositionLogReader.PositionLocationFromFile positionLog = PositionLogReader.getLocations(context);

        final boolean isReset = reset(positionLog);

        positionLog.close();

        return isReset;
    }

    public boolean reset(final PositionLogReader.PositionLocationFromFile positionLog) {
        boolean status = false;
        ClusterList clusterList = new ClusterList();
        // LocationIterator turns each logged position into a Sample, which is what
        // ClusterList.cluster consumes.
        clusterList.cluster(new LocationIterator(positionLog));
        final int numClusters = clusterList.getClusterCount();
        try {
            // Both tables are dropped and recreated inside the try, so a SQLiteException here is
            // logged and status stays false.
            deleteData();
            int i;
            // The cluster id stored is the list index i, so ids run from 0 to numClusters-1
            // whatever the loop direction.
            for (i = numClusters - 1; i >= 0; i--) {
                Cluster cluster = clusterList.getCluster(i);
                for (Track track : cluster.getTracks()) {
                    // Each endpoint is stored three ways: seconds, the timestamp's extra seconds,
                    // and the time-of-week from CommonUtils.GetTOW. Time-of-week is what
                    // time-window queries compare against.
                    DBUtil.insert(dbAdapter._database, "VUInferenceEngineDurations",
                        new DBUtil.ContentValue[]{
                            new DBUtil.ContentValue("clusterId", i),
                            new DBUtil.ContentValue("startTime", track.getStart().getTime()),
                            new DBUtil.ContentValue("startTimeOffset", track.getStart().getExtraSeconds()),
                            new DBUtil.ContentValue("startTimeTOW", CommonUtils.GetTOW(track.getStart().getTime())),
                            new DBUtil.ContentValue("endTime", track.getEnd().getTime()),
                            new DBUtil.ContentValue("endTimeOffset", track.getEnd().getExtraSeconds()),
                            new DBUtil.ContentValue("endTimeTOW", CommonUtils.GetTOW(track.getEnd().getTime())),
                        });
                }

                // chargeTime starts as 0 and is overwritten by the second loop. If no observed
                // range is found, it stays 0.
                DBUtil.insert(dbAdapter._database, "VUInferenceEngineClusters",
                    new DBUtil.ContentValue[]{
                        new DBUtil.ContentValue("clusterId", i),
                        new DBUtil.ContentValue("lat", cluster.getCenter().getLatitude().getDegrees()),
                        new DBUtil.ContentValue("long", cluster.getCenter().getLongitude().getDegrees()),
                        new DBUtil.ContentValue("N", cluster.getCount()),
                        new DBUtil.ContentValue("top",cluster.getBounds().getTop().getValue()),
                        new DBUtil.ContentValue("left",cluster.getBounds().getLeft().getValue()),
                        new DBUtil.ContentValue("bottom",cluster.getBounds().getBottom().getValue()),
                        new DBUtil.ContentValue("right",cluster.getBounds().getRight().getValue()),
                        new DBUtil.ContentValue("chargeTime", 0)
                    });
            }

            // Recompute charge time.
            Vector<ChargingStatePluginImpl.ChargingStateQueryServiceHelper.ChargeEvent> chargeHistory = ChargingStatePluginImpl.ChargingStateQueryServiceHelper.CacheChargeStateHistory(dbAdapter);
            // When this returns null the update loop is skipped, and every cluster keeps
            // chargeTime 0.
            ChargingStatePluginImpl.ChargingStateQueryServiceHelper.TimeInterval timeInterval = ChargingStatePluginImpl.ChargingStateQueryServiceHelper.GetObservedDataRange(chargeHistory);
            // Use the current time as the end of the observed range.
            if (timeInterval != null) {
                // The observed range's end is replaced with the current epoch seconds, truncated
                // to int.
                timeInterval.nEndTime = (int) (System.currentTimeMillis() / 1000);
                for (i = numClusters - 1; i >= 0; i--) {
                    Cluster cluster = clusterList.getCluster(i);
                    ChargingStatePluginImpl.ChargingStateQueryServiceHelper.ChargeTime chargeTime =
                        ChargingStatePluginImpl.ChargingStateQueryServiceHelper.CalculateChargeTimeAtPOI(chargeHistory, dbAdapter, timeInterval,
                            new DenaliLocation(cluster.getCenter().getLatitude().getDegrees(), cluster.getCenter().getLongitude().getDegrees()));
                    ContentValues updateData = new ContentValues();
                    updateData.put("chargeTime", chargeTime.nChargingSeconds);
                    // The update matches the clusterId written by the insert loop, so both loops
                    // must use the same index i.
                    dbAdapter._database.update("VUInferenceEngineClusters", updateData,
                            "clusterId=" + i, null);
                }
            }
            // true is reached only if every drop, insert and update above finished without a
            // SQLiteException.
            status = true;
            privateLogger.debug(String.format("Inference engine updated. %d clusters inferred.", numClusters));
        } catch (SQLiteException e) {
            privateLogger.error("Error in recreating the VU inference engine", e);
        }

        // The component timestamp, in epoch seconds, is updated even when the rebuild failed.
        dbAdapter.updateComponentTimestamp(COMPONENT_NAME, System.currentTimeMillis() / 1000);
        return status;
    }

    protected void deleteData() {
        DBUtil.recreate(dbAdapter._database,
            "VUInferenceEngineDurations",
            DenaliContextEngineConstants.VU_INFERENCE_ENGINE_DURATIONS_TABLE_SCHEMA);
        DBUtil.recreate(dbAdapter._database,
            "VUInferenceEngineClusters",
            DenaliContextEngineConstants.VU_INFERENCE_ENGINE_CLUSTERS_TABLE_SCHEMA);
    }

    @Override
    public void init(Context context, final DenaliDBAdapter dbAdapter) {
        this.context = context;

        // Defaults: 86400000 ms is 24 hours between runs, and 120000 ms is 2 minutes before a
        // retry.
        settings.put("computeIntervalMS", 86400000);
        settings.put("computeRunTime", 0);
        settings.put("computeRetryIntervalMS", 120000);

        this.dbAdapter = dbAdapter;
        this.dbAdapter.recordComponentVersion(VUInferenceEngine.COMPONENT_NAME,
            "1.0.0a1");

        applySettings();
    }

    @Override
    public void setConfig(String[][] data) {
        privateLogger.debug("setConfig()");
        int nRecords = data.length;

        for (int i = 0; i < nRecords; i++) {
            // Each record is a {name, value} pair; both are trimmed. A non-integer value throws
            // NumberFormatException. Names other than the three read by applySettings are stored
            // but have no effect.
            settings.put(data[i][0].trim(), Integer.valueOf(data[i][1].trim()));
        }

        // An empty array changes nothing and does not restart the task.
        if (nRecords > 0) {
            applySettings();
        }
    }

    private void applySettings() {

        // Unboxing needs all three keys present, which init guarantees, so init must run before
        // setConfig.
        _taskRunIntervalMS = settings.get("computeIntervalMS");
        _taskRunTimeParam = settings.get("computeRunTime");
        _taskRetryDelayMS = settings.get("computeRetryIntervalMS");

        // The task is restarted so that the new interval and run time are used at once.
        if (isRunning()) {
            Stop();
            Start();
        }
    }

    @Override
    public void start() {
        privateLogger.debug("Starting");
        // The lower-case plugin methods just delegate to the inherited recurring-task methods.
        Start();
    }

    @Override
    public void stop() {
        Stop();
    }

    @Override
    public long process() {
        return ProcessTask();
    }

    /**
     * Read-only adapter over the position log; remove does nothing.
     */
    private final class LocationIterator implements Iterator {
        @Override
        public final boolean hasNext() {
            return source.hasNext();
        }

        @Override
        public final Object next() {
            final PositionLocation location = source.next();
            // Milliseconds become whole seconds by integer division, e.g. 1700000000500 ms gives
            // 1700000000 s, paired with the entry's time-zone offset.
            return new Sample(new Position(location.location().getLatitude(), location.location().getLongitude()),
                new Timestamp((int) (location.location().getTime() / 1000), location.timeZoneOffset()));
        }

        @Override
        public final void remove() {
        }

        public LocationIterator(final PositionLogReader.PositionLocationFromFile source) {
            this.source = source;
        }

        private final PositionLogReader.PositionLocationFromFile source;
    }
}
