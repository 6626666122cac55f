/*
 * Records Bluetooth scan sightings and connection intervals in three tables, and runs a periodic
 * scan alongside a pruning task. init creates the listener, sets default integer settings,
 * recreates the tables when the stored component version differs and applies the settings. start
 * registers the listener with BluetoothManager and starts both tasks; stop undoes this in reverse
 * order. Each scheduled Run asks the manager to scan. The listener's callbacks write rows, keyed
 * to BluetoothInfoTable by rowid, and refresh the component timestamp that query results report.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothManager;

import java.util.HashMap;
import java.util.Map;

public class BluetoothLogger extends DenaliContextEngineRecurringTask implements DenaliContextEnginePlugin {
    /**
     * Implements the callbacks and the scan trigger. connectedAddress and connectionStart hold the
     * last selected pair, shared between successive connection callbacks.
     */
    private final class BluetoothEventRecorder implements BluetoothListener, Runnable {
        private String connectedAddress;
        private long connectionStart;
        /**
         * Per-address connect times in seconds; entries are only put, and each CONNECTED
         * overwrites that address's entry.
         */
        private final Map<String, Long> connectionStarts = new HashMap<String, Long>();
        private BluetoothEventRecorder() {
        }
        public final void onDeviceFound(String address, String name, short level) {
            long now = System.currentTimeMillis() / 1000;
            // Column 0 is the rowid in this query and in the re-query below, so the scan insert
            // can read the rowid the same way on either path.
            Cursor cursor = dbAdapter._database.query(true, "BluetoothInfoTable", new String[] { "rowid", "name" }, "address= ?", new String[] { String.valueOf(address) }, null, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                String storedName = cursor.getString(cursor.getColumnIndex("name"));
                // The name is rewritten only when it differs, with null handled: stored null and
                // new "Car" updates, stored "Car" and new null updates, and both null leaves the
                // row alone.
                if (((storedName == null) && (name != null)) || ((storedName != null) && (!storedName.equals(name)))) {
                    ContentValues values = new ContentValues();
                    values.put("address", address);
                    values.put("name", name);
                    dbAdapter._database.update("BluetoothInfoTable", values, "rowid =" + cursor.getInt(0), null);
                }
            }
            else {
                // For a new address, the row is inserted and then queried again to obtain its
                // rowid.
                DBUtil.insert(dbAdapter._database, "BluetoothInfoTable", new DBUtil.ContentValue[] { new DBUtil.ContentValue("address", address), new DBUtil.ContentValue("name", name) });
                cursor.close();
                cursor = dbAdapter._database.query(true, "BluetoothInfoTable", new String[] { "rowid" }, "address= ?", new String[] { String.valueOf(address) }, null, null, null, null);
                cursor.moveToFirst();
            }
            // Every sighting adds one scan row, even for known devices, so COUNT(*) per infoRow in
            // the query class counts sightings. now is used for both the seconds and the Tow value
            // so the two agree.
            DBUtil.insert(dbAdapter._database, "BluetoothScanTable", new DBUtil.ContentValue[] { new DBUtil.ContentValue("infoRow", Integer.valueOf(cursor.getInt(0))), new DBUtil.ContentValue("scanTimestamp", Long.valueOf(now)), new DBUtil.ContentValue("scanLevel", Short.valueOf(level)), new DBUtil.ContentValue("scanTimestampTow", Long.valueOf(CommonUtils.GetTOW(now))) });
            cursor.close();
            BluetoothLogger.privateLogger.debug("Bluetooth device handling done.");
            dbAdapter.updateComponentTimestamp("BluetoothLogger", System.currentTimeMillis() / 1000);
        }
        public final void onConnectionStateChanged(BluetoothListener.ConnectionState state, String address) {
            // CONNECTED stores the address and start time. Any other state selects the pair stored
            // for address, or reuses the last pair when none is stored for it.
            boolean connected = state == BluetoothListener.ConnectionState.CONNECTED;
            if (connected) {
                this.connectedAddress = address;
                this.connectionStart = (System.currentTimeMillis() / 1000);
                this.connectionStarts.put(address, Long.valueOf(this.connectionStart));
            }
            else if (this.connectionStarts.containsKey(address)) {
                this.connectedAddress = address;
                this.connectionStart = this.connectionStarts.get(address).longValue();
            }
            Cursor cursor = dbAdapter._database.query(true, "BluetoothInfoTable", new String[] { "rowid" }, "address= ?", new String[] { String.valueOf(this.connectedAddress) }, null, null, null, null);
            cursor.moveToFirst();
            // A device never seen in a scan has no info row, so its connection events write
            // nothing and leave the timestamp unchanged.
            if (!cursor.isAfterLast()) {
                ContentValues values = new ContentValues();
                values.put("infoRow", Integer.valueOf(cursor.getInt(0)));
                values.put("connectionStart", Long.valueOf(this.connectionStart));
                long now = System.currentTimeMillis() / 1000;
                values.put("connectionEnd", Long.valueOf(now));
                // Both ends are also stored as Tow values, which the query class's time-window
                // filter compares against.
                values.put("connectionStartTow", Long.valueOf(CommonUtils.GetTOW(this.connectionStart)));
                values.put("connectionEndTow", Long.valueOf(CommonUtils.GetTOW(now)));
                try
                {
                    // Connect inserts a row whose end is the current time. Disconnect finds that
                    // row by infoRow and connectionStart and moves connectionEnd forward, so a
                    // second CONNECTED of the same address before it replaces the start the update
                    // will match on.
                    if (connected) {
                        dbAdapter._database.insert("BluetoothConnectionTable", null, values);
                    }
                    else {
                        // Matches the row inserted on connect; infoRow and connectionStart are
                        // rewritten with the same values, so in effect only the end columns move
                        // forward.
                        dbAdapter._database.update("BluetoothConnectionTable", values, "infoRow =" + cursor.getInt(0) + " AND connectionStart= " + this.connectionStart, null);
                    }
                } catch (SQLiteException e) {
                    BluetoothLogger.privateLogger.error("Error in getting the Bluetooth connection table", e);
                }
                dbAdapter.updateComponentTimestamp("BluetoothLogger", System.currentTimeMillis() / 1000);
            }
            cursor.close();
        }
        public final void run() {
            BluetoothLogger.privateLogger.debug("bt start scan");
            BluetoothManager.theBluetoothManager().startScan();
        }
    }
    public static final String COMPONENT_NAME = "BluetoothLogger";
    DenaliDBAdapter dbAdapter;
    final Map<String, Integer> config = new HashMap<String, Integer>();
    /**
     * The pruner is built with this logger and is started, stopped and processed together with it.
     */
    private final DenaliContextEngineRecurringTask truncateTask = new BluetoothDataPruner(this);
    public BluetoothLogger() {
        _taskRunTimeParam = -1L;
    }
    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(BluetoothLogger.class);
    private BluetoothEventRecorder listener;
    /**
     * Called on the recurring schedule; it only starts a scan and always returns true.
     */
    public boolean Run() {
        privateLogger.debug("Run()");
        this.listener.run();
        return true;
    }
    public void init(Context context, DenaliDBAdapter _dbAdapter) {
        this.listener = new BluetoothEventRecorder();
        // Defaults are a 1800000 ms (30 min) scan interval and an 86400000 ms (24 h) truncate
        // interval; the pruner gets the same values directly below.
        this.config.put("logIntervalMS", Integer.valueOf(1800000));
        this.config.put("logTimeWindow", Integer.valueOf(2592000));
        this.config.put("LogTruncateRunTimeMS", Integer.valueOf(0));
        this.config.put("LogTruncateIntervalMS", Integer.valueOf(86400000));
        this.truncateTask._taskRunIntervalMS = 86400000L;
        this.truncateTask._taskRunTimeParam = 0L;
        this.dbAdapter = _dbAdapter;
        String storedVersion = this.dbAdapter.getComponentVersion("BluetoothLogger");
        // A missing or different stored version drops and recreates all three tables, discarding
        // logged data. A failure is only logged, and the version is recorded anyway.
        if ((storedVersion == null) || (!storedVersion.equals("1.0.0a1"))) {
            try {
                DBUtil.recreate(this.dbAdapter._database, "BluetoothInfoTable", DenaliContextEngineConstants.BluetoothInfoTableSchema);
                DBUtil.recreate(this.dbAdapter._database, "BluetoothScanTable", DenaliContextEngineConstants.BluetoothScanTableSchema);
                DBUtil.recreate(this.dbAdapter._database, "BluetoothConnectionTable", DenaliContextEngineConstants.BluetoothConnectionTableSchema);
            } catch (SQLiteException e) {
                privateLogger.error("Error in recreating the bluetooth table", e);
            }
        }
        this.dbAdapter.recordComponentVersion("BluetoothLogger", "1.0.0a1");
        applyConfig();
    }
    /**
     * Each entry is {key, value}; both are trimmed and the value is parsed as an int. A bad number
     * throws after earlier entries are stored and before applyConfig runs. An empty array changes
     * nothing.
     */
    public void setConfig(String[][] config) {
        privateLogger.debug("setConfig()");
        int i = config.length;
        for (int j = 0; j < i; j++) {
            this.config.put(config[j][0].trim(), Integer.valueOf(config[j][1].trim()));
        }
        if (i > 0) {
            applyConfig();
        }
    }
    /**
     * Unboxes three map values, so it relies on the keys init puts; calling setConfig before init
     * would fail here.
     */
    private void applyConfig() {
        this._taskRunIntervalMS = this.config.get("logIntervalMS");
        this.truncateTask._taskRunIntervalMS = this.config.get("LogTruncateIntervalMS");
        this.truncateTask._taskRunTimeParam = this.config.get("LogTruncateRunTimeMS");
        // New intervals reach a running task only through this restart; a stopped task picks them
        // up at its next Start.
        if (isRunning()) {
            Stop();
            Start();
        }
    }
    public void Start() {
        super.Start();
        this.truncateTask.Start();
    }
    public void Stop() {
        super.Stop();
        this.truncateTask.Stop();
    }
    public long ProcessTask() {
        // Reports the smaller of the two tasks' values.
        return Math.min(super.ProcessTask(), this.truncateTask.ProcessTask());
    }
    public void start() {
        // The listener is registered before the scan schedule starts, so callbacks from the first
        // scan are recorded.
        BluetoothManager.theBluetoothManager().registerListener(this.listener);
        Start();
    }
    public void stop() {
        Stop();
        BluetoothManager.theBluetoothManager().unregisterListener(this.listener);
    }
    public long process() {
        return ProcessTask();
    }
}
