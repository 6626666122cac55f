/*
 * Answers "top Bluetooth devices" queries over the tables BluetoothLogger fills. It counts rows
 * per infoRow in either the scan table or the connection table. The count can be narrowed to one
 * POI's cluster by joining VUInferenceEngineDurations, and to a time window by the Tow columns.
 * Rows are ranked by count, and each device's address and name are then read from
 * BluetoothInfoTable. init must run before any query because it supplies the database adapter; the
 * other plugin lifecycle methods do nothing.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.BluetoothDevicesQueryInterface;
import com.qualcomm.denali.cxsinterface.BluetoothDevicesQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;

import java.util.Locale;

public class BluetoothDevicesQueryImpl implements DenaliContextEnginePlugin, BluetoothDevicesQueryInterface {
    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(BluetoothDevicesQueryImpl.class);
    private DenaliDBAdapter dbAdapter;

    public BluetoothDevicesQueryImpl() {
    }

    private static enum QueryType {
        SCAN,
        CONNECTION;

        private QueryType() {
        }
    }

    private BluetoothDevicesQueryResult queryTopDevices(BluetoothDevicesQueryImpl.QueryType queryType, DenaliLocation poi, DenaliTimeWindow timeWindow, int resultLimit) {
        BluetoothDevicesQueryResult result = new BluetoothDevicesQueryResult();
        // Defaults are confidence 1, status 0, zero results and the logger's last write time, so
        // early exits still report when data was last recorded.
        result.nConfidence = 1;
        result.nStatus = 0;
        result.nTimeStamp = this.dbAdapter.getComponentTimestamp("BluetoothLogger");
        result.setResultCount(0);
        // A limit of 0 returns this empty result; a negative limit means no LIMIT clause.
        if(resultLimit == 0) {
            return result;
        } else {
            int cluster = -1;
            long window;
            if(!poi.equals(DenaliContextEngineServiceConstants.AnyPOI)) {
                window = (long)CommonUtils.POIToClusterId(this.dbAdapter, poi);
                // An unknown POI returns null rather than an empty result, so callers must handle
                // both.
                if(window < 0L) {
                    privateLogger.warn("POI not found!");
                    return null;
                }

                cluster = (int)window;
            }

            StringBuffer query = null;
            if(queryType == BluetoothDevicesQueryImpl.QueryType.SCAN) {
                query = new StringBuffer("BluetoothScanTable");
            } else if(queryType == BluetoothDevicesQueryImpl.QueryType.CONNECTION) {
                query = new StringBuffer("BluetoothConnectionTable");
            }

            // With a cluster, the FROM list becomes, for example,
            // "BluetoothScanTable,VUInferenceEngineDurations vd".
            if(cluster >= 0) {
                query.append(",VUInferenceEngineDurations vd");
            }

            StringBuffer clusterBuffer = new StringBuffer("");
            // The cluster condition is parenthesised so the time-window condition appended after "
            // AND " applies to the whole of it.
            if(cluster >= 0) {
                if(queryType == BluetoothDevicesQueryImpl.QueryType.SCAN) {
                    clusterBuffer.append("(" + CommonUtils.GetQueryStringRangeIsInDB(new String[]{"vd.startTime", "vd.endTime"}, "scanTimestamp"));
                } else if(queryType == BluetoothDevicesQueryImpl.QueryType.CONNECTION) {
                    clusterBuffer.append("(" + CommonUtils.GetRangeQueryString(new String[]{"connectionStart", "connectionEnd"}, new String[]{"vd.startTime", "vd.endTime"}));
                }

                clusterBuffer.append(" AND vd.clusterId=" + cluster);
                clusterBuffer.append(")");
            }

            if(!timeWindow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) {
                long[] timeRange = new long[2];
                CommonUtils.DenaliTimeWindowToSeconds(timeWindow, timeRange);
                // " AND " is added only when a cluster condition already exists; with AnyPOI the
                // time condition stands alone.
                if(clusterBuffer.length() > 0) {
                    clusterBuffer.append(" AND ");
                }

                if(queryType == BluetoothDevicesQueryImpl.QueryType.SCAN) {
                    clusterBuffer.append(CommonUtils.GetQueryStringDBIsInRange("scanTimestampTow", timeRange));
                } else if(queryType == BluetoothDevicesQueryImpl.QueryType.CONNECTION) {
                    clusterBuffer.append(CommonUtils.GetRangeQueryString(new String[]{"connectionStartTow", "connectionEndTow"}, new Long[]{Long.valueOf(timeRange[0]), Long.valueOf(timeRange[1])}));
                }
            }

            String limit = null;
            if(resultLimit > 0) {
                limit = Integer.toString(resultLimit);
            }

            // Groups by infoRow and sorts on column 2 (the count) descending, e.g. "SELECT
            // infoRow, COUNT(*) FROM BluetoothScanTable GROUP BY infoRow ORDER BY 2 DESC LIMIT 5".
            // An empty condition string adds no WHERE.
            String strQuery = SQLiteQueryBuilder.buildQueryString(false, query.toString(), new String[]{"infoRow", "COUNT(*)"}, clusterBuffer.toString(), "infoRow", null, "2 DESC", limit);

            Cursor cur = null;
            Cursor infoCur = null;
            try {
                cur = this.dbAdapter._database.rawQuery(strQuery, null);
                result.setResultCount(cur.getCount());
                // The loop ends at whichever comes first, the cursor's last row or results.length.
                if(cur.moveToFirst()) {
                    int i = 0;

                    do {
                        // Each ranked infoRow is looked up by rowid in a separate query; the null
                        // Locale keeps the number free of locale formatting.
                        infoCur = this.dbAdapter._database.query("BluetoothInfoTable", null, String.format((Locale) null, "rowid=%d", cur.getInt(0)), null, null, null, null);
                        // If the info row is missing, that slot is left unfilled but i still
                        // advances, so later devices keep their rank positions.
                        if(infoCur.moveToFirst()) {
                            int addressCol = infoCur.getColumnIndex("address");
                            int nameCol = infoCur.getColumnIndex("name");
                            result.results[i].address = infoCur.getString(addressCol);
                            result.results[i].name = infoCur.getString(nameCol);
                            result.results[i].count = cur.getInt(1);
                        }

                        infoCur.close();
                        infoCur = null;
                        ++i;
                    } while(cur.moveToNext() && i < result.results.length);
                }
            } catch (SQLiteException e) {
                privateLogger.error("Error in bluetooth info query", e);
            } finally {
                if(cur != null) {
                    cur.close();
                }

                // infoCur is nulled after each normal close, so it is only closed here when an
                // exception interrupted an iteration.
                if(infoCur != null) {
                    infoCur.close();
                }

            }

            return result;
        }
    }

    public BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesConnected(DenaliLocation poi, DenaliTimeWindow timeWindow, int resultLimit) {
        return this.queryTopDevices(BluetoothDevicesQueryImpl.QueryType.CONNECTION, poi, timeWindow, resultLimit);
    }

    public BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesScanned(DenaliLocation poi, DenaliTimeWindow timeWindow, int resultLimit) {
        return this.queryTopDevices(BluetoothDevicesQueryImpl.QueryType.SCAN, poi, timeWindow, resultLimit);
    }

    /**
     * The version is keyed by Class.toString(), i.e. "class " plus the full class name, not by the
     * "BluetoothLogger" style name the logger uses.
     */
    public void init(Context context, DenaliDBAdapter _dbAdapter) {
        this.dbAdapter = _dbAdapter;
        this.dbAdapter.recordComponentVersion(this.getClass().toString(), "1.0.0a1");
    }

    public void setConfig(String[][] config) {
    }

    public void start() {
    }

    public void stop() {
    }

    /**
     * Does no periodic work of its own; it always returns -1.
     */
    public long process() {
        return -1L;
    }
}
