/*
 * Answers queries for the Wi-Fi access points seen or connected most often. Each answer can be
 * limited to visits to a point of interest and to a time-of-week window. Both public queries go
 * through queryAccessPoints, which builds one SQL statement: scan or connection rows, joined with
 * VUInferenceEngineDurations when a POI is given. The rows are grouped by access point, ordered by
 * count and limited to max. Each grouped infoRow is then looked up in WifiTable for its BSSID and
 * SSID. Of the plugin methods, only init does work, storing the database adapter.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;
import com.qualcomm.denali.cxsinterface.WIFIAccessPointsQueryInterface;
import com.qualcomm.denali.cxsinterface.WifiAccessPointsQueryResult;

import java.util.Locale;

public class WIFIAccessPointsQueryImpl implements DenaliContextEnginePlugin, WIFIAccessPointsQueryInterface {
    private DenaliDBAdapter dbAdapter;

    private enum QueryType {
        SCAN,
        CONNECTION
    }

    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(WIFIAccessPointsQueryImpl.class);

    @Override
    public void init(Context context, DenaliDBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;

        this.dbAdapter.recordComponentVersion(this.getClass().toString(), "1.0.0a1");
    }

    @Override
    public void setConfig(String[][] data) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public long process() {
        return -1;
    }

    @Override
    public WifiAccessPointsQueryResult GetTopWifiAccessPointsByTimesConnected(DenaliLocation POI,
        DenaliTimeWindow time, int max) {
        return queryAccessPoints(QueryType.CONNECTION, POI, time, max);
    }

    @Override
    public WifiAccessPointsQueryResult GetTopWifiAccessPointsByTimesScanned(DenaliLocation POI,
        DenaliTimeWindow time, int max) {
        return queryAccessPoints(QueryType.SCAN, POI, time, max);
    }

    private WifiAccessPointsQueryResult queryAccessPoints(QueryType queryType, DenaliLocation POI,
        DenaliTimeWindow window, int maxResultCount)
    {
        Cursor infoCursor = null, cursor = null;
        WifiAccessPointsQueryResult result = null;

        // Initialize return value
        result = new WifiAccessPointsQueryResult();
        // nTimeStamp is WifiLogger's component timestamp, the last time scan or connection data
        // was written.
        result.nConfidence = 1;
        result.nStatus     = 0;
        result.nTimeStamp  = dbAdapter.getComponentTimestamp(WifiLogger.COMPONENT_NAME);
        result.setResultCount(0);

        // max 0 returns an empty result without querying. A negative max means no LIMIT (see
        // strMax below).
        if (0 != maxResultCount) {
            int poiClusterId = -1;

            // find corresponding POIID for the cluster
            if (!POI.equals(DenaliContextEngineServiceConstants.AnyPOI)) {
                // An unknown POI returns null, not an empty result, so callers must check for
                // null.
                poiClusterId = CommonUtils.POIToClusterId(dbAdapter, POI);
                if (poiClusterId < 0) {
                    privateLogger.warn("POI not found!");
                    return null;
                }
            }

            StringBuffer tablelist = null;

            // select tables
            if (queryType == QueryType.SCAN) {
                tablelist = new StringBuffer("WifiScanTable");
            } else if (queryType == QueryType.CONNECTION) {
                tablelist = new StringBuffer("WifiConnectionTable");
            }

            // some query requires POI data
            if (poiClusterId >= 0) {
                // The comma gives a cross join with the durations table, aliased vd. The POI
                // clause below restricts it to one cluster's tracks.
                tablelist.append(",")
                    .append("VUInferenceEngineDurations" + " vd");
            }

            StringBuffer wherestr = new StringBuffer("");

            // build POI constraint
            if (poiClusterId >= 0) {
                if (queryType == QueryType.SCAN) {
                    // A scan qualifies when its timestamp falls within one of the cluster's
                    // tracks. A connection is tested range against range; both clauses come from
                    // CommonUtils helpers.
                    wherestr.append("(" +
                        CommonUtils.GetQueryStringRangeIsInDB(
                            new String[]{"vd.startTime",
                                         "vd.endTime"},
                            "scanTimestamp"));
                } else if (queryType == QueryType.CONNECTION) {
                    wherestr.append("(" +
                        CommonUtils.GetRangeQueryString(
                            new String[]{"connectionStart",
                                         "connectionEnd"},
                            new String[]{"vd.startTime",
                                         "vd.endTime"}));
                }
                wherestr.append(" AND vd.clusterId=" + poiClusterId);
                wherestr.append(")");
            }

            // build time window constraint
            if (!window.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) {
                long[] range = new long[2];
                // The window becomes two seconds values in range. They are compared with the TOW
                // columns, not absolute timestamps.
                CommonUtils.DenaliTimeWindowToSeconds(window, range);

                // AND is needed only when a POI clause was already written.
                if (wherestr.length() > 0) {
                    wherestr.append(" AND ");
                }

                if (queryType == QueryType.SCAN) {
                    wherestr.append(
                        CommonUtils.GetQueryStringDBIsInRange("scanTimestampTow", range));
                } else if (queryType == QueryType.CONNECTION) {
                    wherestr.append(
                        CommonUtils.GetRangeQueryString(
                            new String[]{"connectionStartTow",
                                         "connectionEndTow"},
                            new Long[]{Long.valueOf(range[0]), Long.valueOf(range[1])}));
                }
            }

            // max number of results
            String strMax = null;
            if (maxResultCount > 0) {
                strMax = Integer.toString(maxResultCount);
            }

            // Builds a statement that selects infoRow and COUNT(*), groups by infoRow and orders
            // by column 2, the count, descending. With max 3 it ends in LIMIT 3.
            String sqlQuery = SQLiteQueryBuilder.buildQueryString(false,
                tablelist.toString(),
                new String[]{ "infoRow", "COUNT(*)" },
                wherestr.toString(),
                "infoRow",
                null,
                 "2 DESC",
                 strMax);

            try {
                infoCursor = dbAdapter._database.rawQuery(sqlQuery, null);
                // The result count is the number of grouped rows, which LIMIT keeps at or below
                // max.
                result.setResultCount(infoCursor.getCount());
                if (infoCursor.moveToFirst()) {
                    // The loop stops when rows run out or index reaches the length of results. If
                    // an infoRow has no WifiTable row, its slot is left unfilled.
                    int index = 0; // index in return result
                    do {
                        // Query the Wifi record for mac & ssid
                        cursor = dbAdapter._database.query("WifiTable", null,
                            String.format((Locale) null, "rowid=%d", infoCursor.getInt(0)), null, null, null, null);

                        if (cursor.moveToFirst()) {
                            int macColumn = cursor.getColumnIndex("bssid");
                            int ssidColumn = cursor.getColumnIndex("ssid");

                            // Fill in the details for the wifi access point summary return structure
                            result.results[index].address = cursor.getString(macColumn);
                            result.results[index].SSID    = cursor.getString(ssidColumn);
                            result.results[index].count   = infoCursor.getInt(1);
                        }
                        // Closing and nulling here keeps the finally block from closing this
                        // cursor twice.
                        cursor.close();
                        cursor = null;
                    } while(infoCursor.moveToNext() && (++index < result.results.length));
                }
            } catch (SQLiteException e) {
                // On an SQL error the partly filled result is still returned, not null.
                privateLogger.error("Error in Wifi info table query", e);
            } finally {
                if (null != infoCursor) {
                    infoCursor.close();
                }
                if (null != cursor) {
                    cursor.close();
                }
            }
        } // end if
        return result;
    }
}
