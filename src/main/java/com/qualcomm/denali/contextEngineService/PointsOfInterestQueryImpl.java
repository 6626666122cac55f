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
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo;
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo.DenaliBounds;
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo.PointOfInterestVisit;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryInterface;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord;

import java.util.Locale;

public class PointsOfInterestQueryImpl implements DenaliContextEnginePlugin, PointsOfInterestQueryInterface {

    private DenaliDBAdapter database;
    public final static PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(PointsOfInterestQueryImpl.class);
    private boolean runTests = false;

    @Override
    public void init(Context context, DenaliDBAdapter database) {
        this.database = database;

        database.recordComponentVersion(this.getClass().toString(), "1.0.0a1");
    }

    @Override
    public void start() {
        if (runTests) {
            // The test queries use chargeMode 3 and maxResults -1, so only contactId changes
            // whether tables are joined.
            GetTopPointsOfInterest(DenaliContextEngineServiceConstants.AnyTimeWindow, 0, 3, -1);
            GetTopPointsOfInterest(DenaliContextEngineServiceConstants.AnyTimeWindow, 2, 3, -1);
            GetTopPointsOfInterest(DenaliContextEngineServiceConstants.AnyTimeWindow, 0, 1, -1);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public long process() {
        return -1;
    }

    @Override
    public void setConfig(String[][] config) {
        int len = config.length;
        for (int i = 0; i < len; i++) {
            if ("RunTests".equals(config[i][0].trim())) {
                // Only the "RunTests" key is read. Any nonzero integer enables the test queries,
                // and a non-numeric value throws NumberFormatException.
                runTests = Integer.valueOf(config[i][1].trim()) != 0;
            }
        }
    }

	@Override
    public PointOfInterestInfo GetPointOfInterestDetails(DenaliLocation location) {
        final String tableName = "VUInferenceEngineClusters";
        String whereClause;
        Cursor clusterCursor = null;
        // This default object is returned when no cluster contains the location or the query
        // fails.
        PointOfInterestInfo poi = new PointOfInterestInfo(2);
        DenaliLocation centroid;
        DenaliBounds bb;
        int id;

        try {
            // A null Locale formats with no localization, so %f always writes a '.' decimal point.
            // For example, 12.5 becomes "12.500000". The point must lie between left and right in
            // longitude and between bottom and top in latitude.
            whereClause = String.format((Locale) null, "%s>=%f AND %s<=%f AND %s>=%f AND %s<=%f",
                    "right", location.dLongitude,
                    "left", location.dLongitude,
                    "top", location.dLatitude,
                    "bottom", location.dLatitude);

            clusterCursor = database._database.query(tableName, null, whereClause, null, null, null, null);

            // If bounding boxes overlap, only the first matching row is used.
            if (clusterCursor.moveToFirst()) {
                int bottomIndex = clusterCursor.getColumnIndex("bottom");
                int latIndex = clusterCursor.getColumnIndex("lat");
                int leftIndex = clusterCursor.getColumnIndex("left");
                int longIndex = clusterCursor.getColumnIndex("long");
                int NIndex = clusterCursor.getColumnIndex("N");
                int rightIndex = clusterCursor.getColumnIndex("right");
                int topIndex = clusterCursor.getColumnIndex("top");

                centroid = new DenaliLocation(clusterCursor.getFloat(latIndex), clusterCursor.getFloat(longIndex));
                bb = new DenaliBounds(clusterCursor.getFloat(topIndex), clusterCursor.getFloat(leftIndex),
                        clusterCursor.getFloat(bottomIndex), clusterCursor.getFloat(rightIndex));

                id = clusterCursor.getInt(NIndex);
                poi = new PointOfInterestInfo(id, centroid, bb);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (clusterCursor != null) {
                clusterCursor.close();
            }
        }

        return poi;
    }

    /**
     * Returns null, not an empty array, when the cluster has no visits or the query fails.
     */
    public PointOfInterestVisit[] getPointOfInterestVisits(
            int clusterId) {
        PointOfInterestVisit[] retList = null;
        final String tableName = "VUInferenceEngineDurations";
        String whereClause = String.format((Locale) null, "%s=%d", "clusterId", clusterId);
        Cursor clusterVisitsCursor = null;

        try {
            clusterVisitsCursor = database._database.query(tableName, null, whereClause, null, null, null, null);

            if (clusterVisitsCursor.moveToFirst()) {
                int clusterIdIndex = clusterVisitsCursor.getColumnIndex("clusterId");
                int startIndex = clusterVisitsCursor.getColumnIndex("startTime");
                int startOffsetIndex = clusterVisitsCursor.getColumnIndex("startTimeOffset");
                int startTOWIndex = clusterVisitsCursor.getColumnIndex("startTimeTOW");
                int endIndex = clusterVisitsCursor.getColumnIndex("endTime");
                int endOffsetIndex = clusterVisitsCursor.getColumnIndex("endTimeOffset");
                int endTOWIndex = clusterVisitsCursor.getColumnIndex("endTimeTOW");

                // The array is sized to the row count, and the cursor advances exactly once per
                // element.
                int size = clusterVisitsCursor.getCount();
                retList = new PointOfInterestVisit[size];
                for (int i = 0; i < size; i++) {
                    PointOfInterestVisit visit = new PointOfInterestVisit();

                    visit.id = clusterVisitsCursor.getInt(clusterIdIndex);
                    visit.startTime = clusterVisitsCursor.getInt(startIndex);
                    visit.startTimeOffset = clusterVisitsCursor.getInt(startOffsetIndex);
                    visit.startTimeOfWeek = clusterVisitsCursor.getInt(startTOWIndex);
                    visit.endTime = clusterVisitsCursor.getInt(endIndex);
                    visit.endTimeOffset = clusterVisitsCursor.getInt(endOffsetIndex);
                    visit.endTimeOfWeek = clusterVisitsCursor.getInt(endTOWIndex);

                    retList[i] = visit;

                    clusterVisitsCursor.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            privateLogger.error("Error Getting POI Visits", e);
        } finally {
            if (clusterVisitsCursor != null) {
                clusterVisitsCursor.close();
            }
        }

        return retList;
    }

    @Override
    public PointsOfInterestQueryResult GetTopPointsOfInterest(
            DenaliTimeWindow window,
            int contactId,
            int chargeMode,
            int maxResults) {

        PointsOfInterestQueryResult poiResult = new PointsOfInterestQueryResult();
        poiResult.nConfidence = 1;
        poiResult.nStatus = 0;
        poiResult.nTimeStamp = database.getComponentTimestamp("VUInferenceEngine");
        poiResult.setResultCount(0);

        //nothing to query when no results are requested
        if (maxResults == 0) {
            return poiResult;
        }

        //form the query
        
        //the from field has at least one table
        StringBuffer fromBuffer = new StringBuffer("VUInferenceEngineClusters vc");

        // Clusters alone are queried only when there is no contact filter, no time window and
        // chargeMode is 3. Any other combination joins the durations table, and a nonzero
        // contactId also joins the contact interactions table.
        if (!(contactId == 0 && window.equals(DenaliContextEngineServiceConstants.AnyTimeWindow) && chargeMode==3)){
	        //the duration is needed for filtering
	        fromBuffer.append(",VUInferenceEngineDurations vd");
	
	        //the contact interactions are needed to filter on the contact Id
	        if (contactId != 0) {
	            fromBuffer.append(",ContactsInteractionsTable ci");
	        }
        }

        //fields have to be explicitly set so there isn't name aliasing
        String[] fields = new String[]{"vc.clusterId", "vc.lat", "vc.long", "vc.N", "vc.top", "vc.left", "vc.bottom", "vc.right", "COUNT(*)"};

        //write the where clause
        StringBuffer whereBuffer = new StringBuffer("");

        // This must test the same condition as the FROM clause above, because the WHERE clause
        // uses vd and ci aliases that exist only when those tables are joined. In the unfiltered
        // case the clause stays empty and the query has no WHERE.
        if (!(contactId == 0 && window.equals(DenaliContextEngineServiceConstants.AnyTimeWindow) && chargeMode==3)) {
        	whereBuffer.append("vd.clusterId=vc.clusterId");

	        //this part filters by contact Id
	        if (contactId != 0) {
	            String tableNames[] = {"vd.startTime", "vd.endTime",};
	            String left = CommonUtils.GetQueryStringRangeIsInDB(tableNames, "ci.timestamp");
	
	            // The contact condition and the time-range condition are parenthesised together so
	            // the ANDs group with the join.
	            whereBuffer.append(" AND (" + left);
	            whereBuffer.append(" AND ci.contactId=" + contactId);
	            whereBuffer.append(")");
	        }
	
	        //this part limits the query to only return results within the specified time window
	        if (!window.equals(DenaliContextEngineServiceConstants.AnyTimeWindow)) {
	            long[] seconds = new long[2];
	            CommonUtils.DenaliTimeWindowToSeconds(window, seconds);
	            long lowerBound = seconds[0];
	            long upperBound = seconds[1];
	
	            String[] tableNames = {"vd.startTimeTOW",
	                "vd.endTimeTOW"};
	
	            // The window is converted to seconds and matched against the visits' time-of-week
	            // columns.
	            whereBuffer.append(" AND " + CommonUtils.GetRangeQueryString(tableNames, new Long[]{lowerBound, upperBound}));
	        }
	
	        // 1 keeps clusters with a nonzero chargeTime and 2 keeps those with zero. Any other
	        // value, including 3, applies no charge filter.
	        if (chargeMode == 1 || chargeMode == 2) {//exclude/include points with no charge time
	            whereBuffer.append(" AND (");
	            whereBuffer.append("vc.chargeTime");
	            if (chargeMode == 2) whereBuffer.append("=");
	            else if (chargeMode == 1) whereBuffer.append("!=");
	
	            whereBuffer.append("0");
	            whereBuffer.append(")");
	        }
        }

        //maxResults < 0 indicates no limit should be applied
        String limit = null;
        if (maxResults > 0) {
            limit = Integer.toString(maxResults);
        }

        // Rows are grouped per cluster and ordered by the fourth selected column, vc.N, largest
        // first, not by COUNT(*). A null limit returns every group.
        String queryString = SQLiteQueryBuilder.buildQueryString(false, fromBuffer.toString(), fields, whereBuffer.toString(), "vc.clusterId", null, "4 DESC", limit);

        Cursor clusterCursor = null;

        try {
            clusterCursor = database._database.rawQuery(queryString, null);

            // The count is set only once the query has run. If rawQuery throws, the result keeps a
            // count of 0 and nStatus 0.
            poiResult.setResultCount(clusterCursor.getCount());

            if (clusterCursor.moveToFirst()) {
                int topIndex = clusterCursor.getColumnIndex("top");
                int leftIndex = clusterCursor.getColumnIndex("left");
                int bottomIndex = clusterCursor.getColumnIndex("bottom");
                int rightIndex = clusterCursor.getColumnIndex("right");

                int i = 0;
                do {
                    PointsOfInterestQueryResultRecord record = new PointsOfInterestQueryResultRecord();

                    // Columns are read by position in the fields array: 0 clusterId, 1 lat, 2
                    // long, 3 N. Reordering that array changes these values.
                    record.id = clusterCursor.getInt(0);
                    record.Centroid = new DenaliLocation(clusterCursor.getFloat(1), clusterCursor.getFloat(2));
                    record.numPoints = clusterCursor.getInt(3);

                    // getColumnIndex returns -1 for an absent column, so bounds are filled only
                    // when "top" resolves.
                    if (topIndex >= 0) {
                        record.topLeft = new DenaliLocation(clusterCursor.getFloat(topIndex), clusterCursor.getFloat(leftIndex));
                        record.bottomRight = new DenaliLocation(clusterCursor.getFloat(bottomIndex), clusterCursor.getFloat(rightIndex));
                    }

                    poiResult.results[i] = record;

                    ++i;
                } while (clusterCursor.moveToNext());

            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (clusterCursor != null) {
                clusterCursor.close();
            }
        }

        return poiResult;
    }

	@Override
	public void deleteData() {
		
		// Recreating both tables discards every stored visit and cluster.
		DBUtil.recreate(database._database, 
				"VUInferenceEngineDurations", 
				DenaliContextEngineConstants.VU_INFERENCE_ENGINE_DURATIONS_TABLE_SCHEMA);
		
		DBUtil.recreate(database._database, 
				"VUInferenceEngineClusters", 
				DenaliContextEngineConstants.VU_INFERENCE_ENGINE_CLUSTERS_TABLE_SCHEMA);
		
		privateLogger.debug("Deleted clusters");

	}
}
