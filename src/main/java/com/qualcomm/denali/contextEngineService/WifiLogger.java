/*
 * Logs Wi-Fi activity to three tables. WifiTable holds one row per BSSID with its latest SSID.
 * WifiScanTable holds one row per access point per scan, with time, signal level and time-of-week.
 * WifiConnectionTable holds one row per connection with start and end seconds. Each interval the
 * recurring task asks the WifiManager for a scan, and an inner listener writes the results and
 * connection changes when they arrive. A WifiDataPruner task is started, stopped and processed
 * together with this one, and ProcessTask returns the smaller of their two values.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.wifi.ScanResult;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.WifiListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.WifiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiLogger extends DenaliContextEngineRecurringTask implements DenaliContextEnginePlugin {
    public static final String COMPONENT_NAME = "WifiLogger";

    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(WifiLogger.class);

    /**
     * The open connection is held in connectedBssid and connectionStartTime; a null connectedBssid
     * means no connection is open.
     */
    private final class WifiEventListener implements com.qualcomm.denali.contextEngineService.dataAbstraction.WifiListener, Runnable {
        private long connectionStartTime;
        private String connectedBssid;
        private WifiLogger outerLogger = WifiLogger.this;

        @Override
        public final void onScanResultsAvailable(List<ScanResult> scanResults) {
            // A null scan list writes no rows but still logs and updates the component timestamp.
            if (scanResults != null) {
                long lTimestampSeconds = 0;

                // One timestamp is taken per scan, so all rows from the same scan share it.
                lTimestampSeconds = System.currentTimeMillis() / 1000;
                for (ScanResult RetItem : scanResults) {
                    Cursor c = outerLogger.dbAdapter._database.query(true, "WifiTable", new String[]{"rowid",
                        "ssid"},
                        "bssid= ?", new String[]{String.valueOf(RetItem.BSSID)}, null, null, null, null);
                    c.moveToFirst();
                    if (!c.isAfterLast()) {
                        // A known BSSID whose SSID changed is updated, so WifiTable keeps the
                        // latest name for each BSSID.
                        if (c.getString(c.getColumnIndex("ssid")).compareTo(RetItem.SSID) != 0) {
                            ContentValues updateData = new ContentValues();
                            updateData.put("bssid", RetItem.BSSID);
                            updateData.put("ssid", RetItem.SSID);
                            outerLogger.dbAdapter._database.update("WifiTable", updateData,
                                    "rowid =" + c.getInt(0), null);
                        }
                    } else {
                        DBUtil.insert(outerLogger.dbAdapter._database, "WifiTable",
                            new DBUtil.ContentValue[]{
                                new DBUtil.ContentValue("bssid", RetItem.BSSID),
                                new DBUtil.ContentValue("ssid", RetItem.SSID),
                            });
                        c.close();
                        // After inserting, the row is queried again so that c's first column holds
                        // the new rowid used as infoRow below.
                        c = outerLogger.dbAdapter._database.query(true, "WifiTable", new String[]{"rowid"},
                                "bssid= ?", new String[]{String.valueOf(RetItem.BSSID)},
                                null, null, null, null);
                        c.moveToFirst();
                    }
                    // infoRow links each scan row to its WifiTable rowid.
                    DBUtil.insert(outerLogger.dbAdapter._database, "WifiScanTable",
                        new DBUtil.ContentValue[]{
                            new DBUtil.ContentValue("infoRow", c.getInt(0)),
                            new DBUtil.ContentValue("scanTimestamp", lTimestampSeconds),
                            new DBUtil.ContentValue("scanLevel", RetItem.level),
                            new DBUtil.ContentValue("scanTimestampTow", CommonUtils.GetTOW(lTimestampSeconds)),
                        });
                    c.close();
                }
            }

            privateLogger.debug(String.format("Wifi scan received %d results.", scanResults == null ? 0 : scanResults.size()));
            outerLogger.dbAdapter.updateComponentTimestamp(WifiLogger.COMPONENT_NAME, System.currentTimeMillis() / 1000);
        }

        /**
         * Builds a row from the stored start and the current time. For CONNECTED it inserts a new
         * row. For any other state it updates the row matching infoRow and connectionStart, moving
         * its end to now. A BSSID not yet in WifiTable, meaning one never seen in a scan, records
         * nothing.
         */
        private void recordConnectionState(NetworkState state) {
            Cursor cRowID = outerLogger.dbAdapter._database.query(true, "WifiTable", new String[]{"rowid"},
                    "bssid= ?", new String[]{String.valueOf(connectedBssid)}, null, null, null, null);
            cRowID.moveToFirst();
            if (!cRowID.isAfterLast()) {
                //Add the connection history to the table
                ContentValues cvConnectionData = new ContentValues();
                cvConnectionData.put("infoRow", cRowID.getInt(0));
                cvConnectionData.put("connectionStart", connectionStartTime);
                long currentTimeSeconds = System.currentTimeMillis()/1000;
                cvConnectionData.put("connectionEnd", currentTimeSeconds);
                cvConnectionData.put("connectionStartTow", CommonUtils.GetTOW(connectionStartTime));
                cvConnectionData.put("connectionEndTow", CommonUtils.GetTOW(currentTimeSeconds));

                try {
                    if (state == NetworkState.CONNECTED) {
                        //A new connection is active
                        outerLogger.dbAdapter._database.insert("WifiConnectionTable", null, cvConnectionData);
                    } else {
                        //The current connection is being ended
                        outerLogger.dbAdapter._database.update("WifiConnectionTable", cvConnectionData,
                           "infoRow =" + cRowID.getInt(0)
                           + " AND connectionStart= " + connectionStartTime, null);
                    }
                } catch (SQLiteException e) {
                    privateLogger.error("Error in WifiConnection table query", e);
                }

                outerLogger.dbAdapter.updateComponentTimestamp(WifiLogger.COMPONENT_NAME, System.currentTimeMillis() / 1000);
            }
            cRowID.close();
        }

        @Override
        public final void onNetworkStateChanged(NetworkState newState, String bssid) {
            if (newState == NetworkState.CONNECTED) {
                // A missing BSSID, or a repeat CONNECTED for the connection already open, is
                // ignored, so no duplicate row is inserted.
                if (bssid == null || (connectedBssid != null && connectedBssid.equals(bssid))) {
                    return;
                }
                // Switching to a new BSSID without a disconnect first closes the old connection's
                // row.
                if (connectedBssid != null) {
                    //A new connection has been established (the old one was never disconnected)
                    recordConnectionState(NetworkState.DISCONNECTED);
                }
                // These must be set before recordConnectionState below, which reads both to insert
                // the new row.
                connectedBssid = bssid;
                connectionStartTime = System.currentTimeMillis()/1000;
            } else if (newState == NetworkState.DISCONNECTED) {
                // A disconnect when nothing is open is ignored.
                if (connectedBssid == null) {
                    return;
                }
            }

            // For DISCONNECTED this closes the open row. connectedBssid is cleared only afterwards
            // because the lookup needs it.
            recordConnectionState(newState);
            if (newState == NetworkState.DISCONNECTED) {
                connectedBssid = null;
            }
        }

        @Override
        public final void run() {
            privateLogger.debug("wifi start scan");
            // Only starts a scan; its results arrive later through onScanResultsAvailable.
            WifiManager.theWifiManager().startScan();
        }
    }

    final Map<String, Integer> settings = new HashMap<String, Integer>();
    private WifiEventListener listener;
    DenaliDBAdapter dbAdapter;

    private final DenaliContextEngineRecurringTask logTruncateTask = new WifiDataPruner(this);

    public WifiLogger() {
        _taskRunTimeParam = -1;
    }

    @Override
    public boolean Run() {
        listener.run();
        return true;
    }

    @Override
    public void init(Context context, final DenaliDBAdapter dbAdapter) {
        listener = new WifiEventListener();

        // 1800000 ms is 30 minutes between scan requests. logTimeWindow is not read by this class.
        settings.put("logIntervalMS", 1800000);
        settings.put("logTimeWindow", 2592000);

        settings.put("LogTruncateRunTimeMS", 0);
        settings.put("LogTruncateIntervalMS", 86400000);

        // These starting pruner values are overwritten by applySettings from the same-valued
        // settings.
        logTruncateTask._taskRunIntervalMS = 86400000L;
        logTruncateTask._taskRunTimeParam = 0;

        this.dbAdapter = dbAdapter;

        String version = this.dbAdapter.getComponentVersion(WifiLogger.COMPONENT_NAME);

        // A missing or different stored version drops and recreates all three tables, discarding
        // logged data.
        if (null == version || !version.equals("1.0.0a2")) {
            try {
                DBUtil.recreate(this.dbAdapter._database, "WifiTable",
                    DenaliContextEngineConstants.WifiInfoTableSchema);
                DBUtil.recreate(this.dbAdapter._database, "WifiScanTable",
                    DenaliContextEngineConstants.WifiScanTableSchema);
                DBUtil.recreate(this.dbAdapter._database, "WifiConnectionTable",
                    DenaliContextEngineConstants.WifiConnectionTableSchema);
            } catch (SQLiteException e) {
                privateLogger.error("Error in recreating the Wifi table", e);
            }
        }

        // The version is recorded even if recreating the tables failed.
        this.dbAdapter.recordComponentVersion(WifiLogger.COMPONENT_NAME, "1.0.0a2");

        applySettings();
    }

    @Override
    public void setConfig(String[][] data) {
        privateLogger.debug("setConfig()");
        int nRecords = data.length;

        for (int i = 0; i < nRecords; i++) {
            settings.put(data[i][0].trim(), Integer.valueOf(data[i][1].trim()));
        }

        if (nRecords > 0) {
            applySettings();
        }
    }

    private void applySettings() {

        _taskRunIntervalMS = settings.get("logIntervalMS");
        // Pruner scheduling is also configurable through setConfig, using the LogTruncate keys.
        logTruncateTask._taskRunIntervalMS = settings.get("LogTruncateIntervalMS");
        logTruncateTask._taskRunTimeParam = settings.get("LogTruncateRunTimeMS");

        // Stop and Start are overridden, so this restart also restarts the pruner.
        if (isRunning()) {
            Stop();
            Start();
        }
    }

    /**
     * Starting and stopping both tasks together keeps the pruner running only while logging is
     * active.
     */
    @Override
    public void Start() {
        super.Start();
        logTruncateTask.Start();
    }

    @Override
    public void Stop() {
        super.Stop();
        logTruncateTask.Stop();
    }

    @Override
    public long ProcessTask() {
        return Math.min(super.ProcessTask(), logTruncateTask.ProcessTask());
    }

    @Override
    public void start() {
        // The listener is registered before the task starts, so the first scan request already has
        // a receiver.
        WifiManager.theWifiManager().registerListener(listener);
        Start();
    }

    @Override
    public void stop() {
        // Tasks stop before the listener is removed, so no new scan is requested after
        // unregistering.
        Stop();
        WifiManager.theWifiManager().unregisterListener(listener);
    }

    @Override
    public long process() {
        return ProcessTask();
    }
}
