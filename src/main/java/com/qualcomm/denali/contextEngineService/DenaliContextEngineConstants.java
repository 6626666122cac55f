/*
 * Holds the shared string constants for the context engine: the processing receiver's filter
 * action, the database name, every table name, and for each table a DBUtil.Column array that pairs
 * column-name strings with a DBUtil.ColumnType. Column names live in nested classes, one per table
 * or one shared by a related group (Wifi, Bluetooth, VU inference engine, applications). The
 * schema arrays refer to those constants instead of repeating literals, so changing a column
 * string changes every schema that uses it. Everything is static and final and holds no state,
 * though the schema arrays are still ordinary mutable Java arrays shared by all readers.
 */
package com.qualcomm.denali.contextEngineService;

/**
 * Only static members are declared here; nothing in the class needs an instance.
 */
public class DenaliContextEngineConstants {

    // the intent filter for the processing receiver
    public static final String PROCESSING_RECEIVER_FILTER = "com.qualcomm.denali.ContextEngineService.ProcessPlugins";

    // name of the denali database
    public static final String DENALI_DB_NAME = "denalidb";

    // names of tables
    public static final String MotionEventsTable = "MotionEventsTable";
    /**
     * Its schema uses the same column strings as WRDaysTable except the bin column, which is
     * "time" here and "day" there.
     */
    public static final String WRTimesTable = "WRTimesTable";
    public static final String WRDaysTable = "WRDaysTable";
    public static final String ChargingStateTable = "ChargingStateTable";
    /**
     * Its rows, per its schema, record a component name, a version and a timestamp.
     */
    public static final String DataLoggerInfoTable = "DataLoggerInfoTable";
    public static final String AndroidBrowserHistoryTable = "AndroidBrowserHistoryTable";
    /**
     * The stored table name is "ContactsInteractionsTable", with an s the constant name lacks; SQL
     * built from this constant stays in step, hand-typed names would not.
     */
    public static final String ContactsInteractionTable = "ContactsInteractionsTable";
    /**
     * The stored name is "WifiTable", not "WifiInfoTable"; the scan and connection tables below
     * refer to its rows through their infoRow column.
     */
    public static final String WifiInfoTable = "WifiTable";
    /**
     * Rows here carry no BSSID or SSID of their own, only the infoRow reference plus scan values.
     */
    public static final String WifiScanTable = "WifiScanTable";
    /**
     * Like the scan table, rows reference the info table by infoRow rather than repeating the
     * network's identity.
     */
    public static final String WifiConnectionTable = "WifiConnectionTable";
    /**
     * Bluetooth tables follow the same three-table split as the Wifi ones: info, scan and
     * connection.
     */
    public static final String BluetoothInfoTable = "BluetoothInfoTable";
    public static final String BluetoothScanTable = "BluetoothScanTable";
    public static final String BluetoothConnectionTable = "BluetoothConnectionTable";
    /**
     * These two stored names carry no "Table" suffix, unlike the names above them.
     */
    public static final String VU_INFERENCE_ENGINE_CLUSTERS_TABLE = "VUInferenceEngineClusters";
    /**
     * Shares only the clusterId column with the clusters table.
     */
    public static final String VU_INFERENCE_ENGINE_DURATIONS_TABLE = "VUInferenceEngineDurations";

    /**
     * The info and usage tables both use column names from ApplicationsQueryTablesColumnNames.
     */
    public static final String ApplicationsInfoTable = "ApplicationsInfoTable";
    /**
     * Holds windowed usage rows; each row names its app by appName, not by appId.
     */
    public static final String ApplicationsUsageTable = "ApplicationsUsageTable";

    // schema for the DataLoggerInfoTable
    public static final DBUtil.Column[] DataLoggerInfoTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(DataLoggerInfoTableColumnNames.COMPONENT_NAME, DBUtil.ColumnType.TEXT),
                            new DBUtil.Column(DataLoggerInfoTableColumnNames.COMPONENT_VERSION, DBUtil.ColumnType.TEXT),
                            new DBUtil.Column(DataLoggerInfoTableColumnNames.TIMESTAMP, DBUtil.ColumnType.INTEGER)
                    };

    /**
     * Declared after the schema that uses it; that compiles because the schema reaches these
     * constants through the nested class name.
     */
    public static final class DataLoggerInfoTableColumnNames {
        public static final String COMPONENT_NAME = "component_name";
        /**
         * The stored column is "version", not "component_version".
         */
        public static final String COMPONENT_VERSION = "version";
        /**
         * Typed INTEGER in the schema, as are every other timestamp and time column in this file.
         */
        public static final String TIMESTAMP = "timestamp";
    }



    // schema for the AndroidBrowserHistoryTable
    public static final DBUtil.Column[] AndroidBrowserHistoryTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(AndroidBrowserHistoryTableColumnNames.URL, DBUtil.ColumnType.TEXT),
                            new DBUtil.Column(AndroidBrowserHistoryTableColumnNames.TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(AndroidBrowserHistoryTableColumnNames.NORMALIZED_TIME, DBUtil.ColumnType.INTEGER)
                    };

    /**
     * Columns for the browser history table: a TEXT url plus two INTEGER times.
     */
    public static final class AndroidBrowserHistoryTableColumnNames {
        public static final String URL = "url";
        public static final String TIMESTAMP = "timestamp";
        /**
         * The same "normalizedTime" string is also used by the contacts interaction table.
         */
        public static final String NORMALIZED_TIME = "normalizedTime";
    }


    // column names for the motion events table
    public static final class MotionEventsTableColumnNames {
        /**
         * Same "time" string as WRTimesTableColumnNames.TIME_BIN, though the two belong to
         * different tables.
         */
        public static final String TIME = "time";
        /**
         * All three motion event columns are typed INTEGER in the schema below.
         */
        public static final String ALGO_ID = "algoID";
        public static final String EVENT = "event";
    }
    // schema for the motion events table
    public static final DBUtil.Column[] MotionEventsTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(MotionEventsTableColumnNames.TIME, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(MotionEventsTableColumnNames.ALGO_ID, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(MotionEventsTableColumnNames.EVENT, DBUtil.ColumnType.INTEGER)
                    };

    // column names for WRTimesTable
    public static final class WRTimesTableColumnNames {
        /**
         * Stored as "time" even though the constant is TIME_BIN.
         */
        public static final String TIME_BIN = "time";
        /**
         * COUNT comes first in the schema array, before the time bin, so the schema's order is the
         * array's and not this class's.
         */
        public static final String COUNT = "count";
        /**
         * Walking and running each get a percent column and a minutes column, all typed INTEGER in
         * the schema.
         */
        public static final String PERCENT_WALKING = "percentWalking";
        public static final String MINUTES_WALKING = "minutesWalking";
        public static final String PERCENT_RUNNING = "percentRunning";
        public static final String MINUTES_RUNNING = "minutesRunning";
    }
    // schema for WRTimesTable
    public static final DBUtil.Column[] WRTimesTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(WRTimesTableColumnNames.COUNT, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRTimesTableColumnNames.TIME_BIN, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRTimesTableColumnNames.PERCENT_WALKING, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRTimesTableColumnNames.MINUTES_WALKING, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRTimesTableColumnNames.PERCENT_RUNNING, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRTimesTableColumnNames.MINUTES_RUNNING, DBUtil.ColumnType.INTEGER)
                    };

    // column names for WRDaysTable
    public static final class WRDaysTableColumnNames {
        /**
         * The only column string that differs from WRTimesTableColumnNames; the other five strings
         * are identical.
         */
        public static final String DAY = "day";
        /**
         * As in WRTimesTableSchema, COUNT is listed first in the schema array.
         */
        public static final String COUNT = "count";
        public static final String PERCENT_WALKING = "percentWalking";
        public static final String MINUTES_WALKING = "minutesWalking";
        public static final String PERCENT_RUNNING = "percentRunning";
        public static final String MINUTES_RUNNING = "minutesRunning";
    }
    // schema for WRDaysTable
    public static final DBUtil.Column[] WRDaysTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(WRDaysTableColumnNames.COUNT, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRDaysTableColumnNames.DAY, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRDaysTableColumnNames.PERCENT_WALKING, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRDaysTableColumnNames.MINUTES_WALKING, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRDaysTableColumnNames.PERCENT_RUNNING, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WRDaysTableColumnNames.MINUTES_RUNNING, DBUtil.ColumnType.INTEGER)
                    };

    // column names for ChargingStateTable
    public static final class ChargingStateTableColumnNames {
        /**
         * Stored as "state"; the applications usage table's CHARGING_STATE is a different string,
         * "chargingState".
         */
        public static final String CHARGING_STATE = "state";
        /**
         * Same "timestamp" string as the data logger, browser history and contacts tables.
         */
        public static final String TIMESTAMP = "timestamp";
    }
    // schema for ChargingStateTable
    public static final DBUtil.Column[] ChargingStateTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(ChargingStateTableColumnNames.CHARGING_STATE, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(ChargingStateTableColumnNames.TIMESTAMP, DBUtil.ColumnType.INTEGER)
                    };

    // column names for ContactsInteractionTable
    public static final class ContactsInteractionTableColumnNames {
        /**
         * CONTACT_ID is typed INTEGER while LOOKUP_KEY and NUMBER are TEXT in the schema below.
         */
        public static final String CONTACT_ID = "contactId";
        public static final String LOOKUP_KEY = "lookupKey";
        public static final String NUMBER = "number";
        public static final String TIMESTAMP = "timestamp";
        /**
         * Shares the "normalizedTime" string with AndroidBrowserHistoryTableColumnNames.
         */
        public static final String NORMALIZED_TIME = "normalizedTime";
        /**
         * LENGTH and TYPE are both INTEGER columns in the schema.
         */
        public static final String LENGTH = "length";
        public static final String TYPE = "type";
    }
    // schema for ContactsInteractionTable
    public static final DBUtil.Column[] ContactsInteractionTableSchema  =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(ContactsInteractionTableColumnNames.CONTACT_ID, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(ContactsInteractionTableColumnNames.LOOKUP_KEY, DBUtil.ColumnType.TEXT),
                            new DBUtil.Column(ContactsInteractionTableColumnNames.NUMBER, DBUtil.ColumnType.TEXT),
                            new DBUtil.Column(ContactsInteractionTableColumnNames.TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(ContactsInteractionTableColumnNames.NORMALIZED_TIME, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(ContactsInteractionTableColumnNames.LENGTH, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(ContactsInteractionTableColumnNames.TYPE, DBUtil.ColumnType.INTEGER)
                    };

    /**
     * Shared by the three Wifi tables; no single Wifi schema uses all ten names.
     */
    public static final class WifiColumnNames {
        /**
         * BSSID and SSID appear only in WifiInfoTableSchema.
         */
        public static final String BSSID = "bssid";
        public static final String SSID = "ssid";
        public static final String INFO_ROW = "infoRow";  /* foreign key row in the BSSID info table */
        public static final String SCAN_TIMESTAMP = "scanTimestamp";
        /**
         * Used only by the scan table.
         */
        public static final String SCAN_LEVEL = "scanLevel";
        /**
         * The connection start and end pair appear only in the connection table.
         */
        public static final String CONNECTION_START_TIMESTAMP = "connectionStart";
        public static final String CONNECTION_END_TIMESTAMP = "connectionEnd";
        /**
         * Each timestamp has a matching "Tow" column, and all of them are INTEGER in the schemas.
         */
        public static final String SCAN_TIMESTAMP_TOW = "scanTimestampTow";
        public static final String CONNECTION_START_TIMESTAMP_TOW = "connectionStartTow";
        public static final String CONNECTION_END_TIMESTAMP_TOW = "connectionEndTow";
    }

    /**
     * Two TEXT columns; scan and connection rows reach these values only through their infoRow.
     */
    public static final DBUtil.Column[] WifiInfoTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(WifiColumnNames.BSSID, DBUtil.ColumnType.TEXT),
                            new DBUtil.Column(WifiColumnNames.SSID, DBUtil.ColumnType.TEXT)
                    };

    /**
     * Four columns; the comma after the last entry is allowed in Java array initializers and adds
     * no element.
     */
    public static final DBUtil.Column[] WifiScanTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(WifiColumnNames.INFO_ROW, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WifiColumnNames.SCAN_TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WifiColumnNames.SCAN_LEVEL, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WifiColumnNames.SCAN_TIMESTAMP_TOW, DBUtil.ColumnType.INTEGER),
                    };

    /**
     * Five INTEGER columns: the info row reference plus start and end times, each paired with its
     * Tow form.
     */
    public static final DBUtil.Column[] WifiConnectionTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(WifiColumnNames.INFO_ROW, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WifiColumnNames.CONNECTION_START_TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WifiColumnNames.CONNECTION_END_TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WifiColumnNames.CONNECTION_START_TIMESTAMP_TOW, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(WifiColumnNames.CONNECTION_END_TIMESTAMP_TOW, DBUtil.ColumnType.INTEGER),
                    };

    /**
     * Mirrors WifiColumnNames with ADDRESS and NAME in place of BSSID and SSID; every other string
     * is identical to its Wifi counterpart.
     */
    public static final class BluetoothColumnNames {
        /**
         * ADDRESS and NAME appear only in BluetoothInfoTableSchema.
         */
        public static final String ADDRESS = "address";
        public static final String NAME = "name";
        public static final String INFO_ROW = "infoRow";  /* foreign key row in the bluetooth info table */
        public static final String SCAN_TIMESTAMP = "scanTimestamp";
        /**
         * Used only by the Bluetooth scan table.
         */
        public static final String SCAN_LEVEL = "scanLevel";
        public static final String CONNECTION_START_TIMESTAMP = "connectionStart";
        public static final String CONNECTION_END_TIMESTAMP = "connectionEnd";
        /**
         * As with Wifi, each timestamp has a matching "Tow" column.
         */
        public static final String SCAN_TIMESTAMP_TOW = "scanTimestampTow";
        public static final String CONNECTION_START_TIMESTAMP_TOW = "connectionStartTow";
        public static final String CONNECTION_END_TIMESTAMP_TOW = "connectionEndTow";
    }

    /**
     * Two TEXT columns, matching the layout of WifiInfoTableSchema.
     */
    public static final DBUtil.Column[] BluetoothInfoTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(BluetoothColumnNames.ADDRESS, DBUtil.ColumnType.TEXT),
                            new DBUtil.Column(BluetoothColumnNames.NAME, DBUtil.ColumnType.TEXT)
                    };

    /**
     * Same four-column layout as WifiScanTableSchema.
     */
    public static final DBUtil.Column[] BluetoothScanTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(BluetoothColumnNames.INFO_ROW, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(BluetoothColumnNames.SCAN_TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(BluetoothColumnNames.SCAN_LEVEL, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(BluetoothColumnNames.SCAN_TIMESTAMP_TOW, DBUtil.ColumnType.INTEGER),
                    };

    /**
     * Same five-column layout as WifiConnectionTableSchema.
     */
    public static final DBUtil.Column[] BluetoothConnectionTableSchema =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(BluetoothColumnNames.INFO_ROW, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(BluetoothColumnNames.CONNECTION_START_TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(BluetoothColumnNames.CONNECTION_END_TIMESTAMP, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(BluetoothColumnNames.CONNECTION_START_TIMESTAMP_TOW, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(BluetoothColumnNames.CONNECTION_END_TIMESTAMP_TOW, DBUtil.ColumnType.INTEGER),
                    };

    /**
     * Shared by the clusters and durations tables; CLUSTER_ID is the only name both schemas use.
     */
    public static final class VUInferenceEngineColumnNames {
        public static final String CLUSTER_ID = "clusterId";
        /**
         * LAT and LONG are typed REAL in the clusters schema.
         */
        public static final String LAT = "lat";
        public static final String LONG = "long";
        public static final String N = "N";
        /**
         * TOP, LEFT, BOTTOM and RIGHT are also REAL columns.
         */
        public static final String TOP = "top";
        public static final String LEFT = "left";
        public static final String BOTTOM = "bottom";
        public static final String RIGHT = "right";
        /**
         * CHARGE_TIME is REAL, while the duration times in the other table are INTEGER.
         */
        public static final String CHARGE_TIME = "chargeTime";
        /**
         * Start and end each come as three columns: time, offset and TOW, all INTEGER.
         */
        public static final String START_TIME = "startTime";
        public static final String START_TIME_OFFSET = "startTimeOffset";
        /**
         * Stored as "startTimeTOW", with uppercase TOW, unlike the "Tow" suffix in the Wifi and
         * Bluetooth names.
         */
        public static final String START_TIME_TOW = "startTimeTOW";
        public static final String END_TIME = "endTime";
        public static final String END_TIME_OFFSET = "endTimeOffset";
        public static final String END_TIME_TOW = "endTimeTOW";
    }

    /**
     * Nine columns; apart from CLUSTER_ID and N, every column is REAL.
     */
    public static final  DBUtil.Column[] VU_INFERENCE_ENGINE_CLUSTERS_TABLE_SCHEMA =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(VUInferenceEngineColumnNames.CLUSTER_ID, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.LAT, DBUtil.ColumnType.REAL),
                            new DBUtil.Column(VUInferenceEngineColumnNames.LONG, DBUtil.ColumnType.REAL),
                            new DBUtil.Column(VUInferenceEngineColumnNames.N, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.TOP, DBUtil.ColumnType.REAL),
                            new DBUtil.Column(VUInferenceEngineColumnNames.LEFT, DBUtil.ColumnType.REAL),
                            new DBUtil.Column(VUInferenceEngineColumnNames.BOTTOM, DBUtil.ColumnType.REAL),
                            new DBUtil.Column(VUInferenceEngineColumnNames.RIGHT, DBUtil.ColumnType.REAL),
                            new DBUtil.Column(VUInferenceEngineColumnNames.CHARGE_TIME, DBUtil.ColumnType.REAL),
                    };

    /**
     * Seven INTEGER columns.
     */
    public static final   DBUtil.Column[] VU_INFERENCE_ENGINE_DURATIONS_TABLE_SCHEMA =
            new DBUtil.Column[]
                    {
                            new DBUtil.Column(VUInferenceEngineColumnNames.CLUSTER_ID, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.START_TIME, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.START_TIME_OFFSET, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.START_TIME_TOW, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.END_TIME, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.END_TIME_OFFSET, DBUtil.ColumnType.INTEGER),
                            new DBUtil.Column(VUInferenceEngineColumnNames.END_TIME_TOW, DBUtil.ColumnType.INTEGER),
                    };

    /**
     * One names class serves both the info table and the usage table; the banner comments mark
     * which names each table mainly uses.
     */
    public static final class ApplicationsQueryTablesColumnNames{

        //============================================================================================================
        // Application Info Table SQL Table Constant strings
        public static final String APP_ID = "appId";
        /**
         * APP_NAME is in both schemas; APP_ID is only in the info table.
         */
        public static final String APP_NAME = "appName";
        /**
         * LAST_START_TIME is also reused in the usage table's schema.
         */
        public static final String LAST_START_TIME = "lastStartTime";
        /**
         * LAST_UP_TIME is used only by the info table.
         */
        public static final String LAST_UP_TIME = "lastUpTime";
        //============================================================================================================
        //============================================================================================================
        //Application Usage Table SQL Constants
        public static final String TIME_USED = "timeUsed";
        /**
         * APP_FLAGS and TIME_USED are INTEGER columns of the usage table.
         */
        public static final String APP_FLAGS = "appFlags";
        /**
         * Differs from ChargingStateTableColumnNames.CHARGING_STATE, which is "state".
         */
        public static final String CHARGING_STATE = "chargingState";
        /**
         * Stored as "startTime", the same string as VUInferenceEngineColumnNames.START_TIME; the
         * WINDOW_ prefix exists only in the Java name.
         */
        public static final String WINDOW_START_TIME = "startTime";
        public static final String WINDOW_START_TIME_TOW = "startTimeTOW";
        /**
         * Stored as "endTime", matching VUInferenceEngineColumnNames.END_TIME.
         */
        public static final String WINDOW_END_TIME = "endTime";
        public static final String WINDOW_END_TIME_TOW = "endTimeTOW";
        //============================================================================================================
    }

    /**
     * Four columns, with APP_ID first as an INTEGER.
     */
    public static final DBUtil.Column[] ApplicationsInfoTableSchema =
            new DBUtil.Column[]{
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.APP_ID, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.APP_NAME, DBUtil.ColumnType.TEXT),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.LAST_START_TIME, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.LAST_UP_TIME, DBUtil.ColumnType.INTEGER)
            };

    /**
     * Nine columns; the comma after the last entry and the blank line that follows add no element.
     */
    public static final DBUtil.Column[] ApplicationsUsageTableSchema =
            new DBUtil.Column[]{
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.APP_NAME, DBUtil.ColumnType.TEXT),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.WINDOW_START_TIME, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.WINDOW_START_TIME_TOW,DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.WINDOW_END_TIME, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.WINDOW_END_TIME_TOW, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.TIME_USED, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.LAST_START_TIME, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.APP_FLAGS, DBUtil.ColumnType.INTEGER),
                    new DBUtil.Column(ApplicationsQueryTablesColumnNames.CHARGING_STATE, DBUtil.ColumnType.INTEGER),

            };

}
