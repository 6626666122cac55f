/*
 * Adapts the Denali points-of-interest service to the PlaceDataSource interface. iterateRecords
 * runs a RecordQuery against the connected service and wraps the resulting records in a
 * RecordIterator. That iterator converts each record only when next() is called: toPointOfInterest
 * builds the id, centroid and area, then loadVisits makes a separate plugin query for that
 * record's weekly visits. Every service access goes through waitForService, whose
 * InterruptedException is handled by restoring the thread's interrupt flag.
 */
package com.zalsavo.gojira.poi;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.geo.Circle;
import com.fenrirel.geo.GeoPoint;
import com.fenrirel.geo.PlaceVisit;
import com.fenrirel.geo.Polygon;
import com.fenrirel.place.PlaceDataSource;
import com.fenrirel.place.VisitHistory;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.zalsavo.gojira.engine.query.poi.RecordQuery;
import com.zalsavo.gojira.util.EmptyIterator;
import com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.PointOfInterestInfo;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoiSource implements PlaceDataSource {
	private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(PoiSource.class);
	private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(PoiSource.class);

    /**
     * Shared by the record query and by every per-record visit lookup.
     */
    private final DenaliConnector denaliService;

    public PoiSource(DenaliConnector denaliService) {
        this.denaliService = denaliService;
    }

    @Override
    public final Iterator<VisitHistory> iterateRecords() {
        // Never returned as null: it is either the record iterator or an empty iterator.
        Iterator<VisitHistory> result = null;
        try {
            RecordQuery query = new RecordQuery(denaliService.waitForService());
            result = new RecordIterator(query.execute());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption; an
            // empty iterator then stands in for the records.
            Thread.currentThread().interrupt();
            result = new EmptyIterator<VisitHistory>();
        }
        return result;
    }

    /**
     * Never returns null. A missing plugin, a null visit array, an interrupt or any other
     * exception each yields the list built so far, which is often empty.
     */
    protected final List<PlaceVisit> loadVisits(int poiId) {
        List<PlaceVisit> placeVisits = new ArrayList<PlaceVisit>();
        try {
            // The plugin is looked up by class name and cast. A plugin of another type would throw
            // ClassCastException, which the generic catch logs.
            PointsOfInterestQueryImpl poiQuery = (PointsOfInterestQueryImpl) denaliService.waitForService()
                    .getPlugin("com.qualcomm.denali.contextEngineService.PointsOfInterestQueryImpl");
            if (poiQuery == null) {
                publicLogger.error("Failed to get PointsOfInterestQuery plugin");
            } else {
                PointOfInterestInfo.PointOfInterestVisit[] visits = poiQuery.getPointOfInterestVisits(poiId);
                if (visits == null) {
                    publicLogger.error(("Failed to get RecuringLocation visits"));
                } else {
                    privateLogger.trace(("RecuringLocation visits retrieved"));
                    for (int idx = 0; idx < visits.length; ++idx) {
                        PointOfInterestInfo.PointOfInterestVisit currVisit = visits[idx];
                        PlaceVisit placeVisit = new PlaceVisit();
                        // Integer division by 60 floors to whole minutes, so a start of 119
                        // becomes minute 1.
                        placeVisit.setStartMinuteIntoWeek(currVisit.getStartTimeOfWeek() / 60);
                        // Durations are taken from the floored minutes, not from the raw
                        // difference. For example, a start of 59 and an end of 61 give 1 - 0 = 1
                        // minute.
                        if (currVisit.getStartTimeOfWeek() < currVisit.getEndTimeOfWeek()) {
                            placeVisit.setDurationMinutes(
                                    (currVisit.getEndTimeOfWeek() / 60) - (currVisit.getStartTimeOfWeek() / 60));
                        } else {
                            // A visit that wraps past the end of the week gains a week of 10080
                            // minutes. For example, a start of 604500 gives 10075 and an end of
                            // 300 gives 5, so (5 - 10075 + 10080) % 10080 = 10. Equal start and
                            // end fall here too and give 0.
                            placeVisit.setDurationMinutes(
                                    ((currVisit.getEndTimeOfWeek() / 60) - (currVisit.getStartTimeOfWeek() / 60) + 7 * 24 * 60) % (7 * 24 * 60));
                        }
                        placeVisits.add(placeVisit);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            publicLogger.error("Failed", e);
        }
        return placeVisits;
    }

    public final class RecordIterator implements Iterator {
        private PoiSource owner = PoiSource.this;
        private Iterator<PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord> records;

        public RecordIterator(Iterator<PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord> records) {
            this.records = records;
        }

        @Override
        public final boolean hasNext() {
            return records.hasNext();
        }

        @Override
        public final VisitHistory next() {
            // records.next() decides what happens when no records are left. Each successful call
            // makes one extra visits query, so N records cost N service calls.
            PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord record = records.next();
            VisitHistory poi = toPointOfInterest(record);
            poi.setVisits(owner.loadVisits(record.id));
            return poi;
        }

        @Override
        public final void remove() {
            // Removal always throws; records can only be read.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Static, so it needs no connector; it maps identity, centroid and area but not visits.
     */
    public static VisitHistory toPointOfInterest(PointsOfInterestQueryResult.PointsOfInterestQueryResultRecord denaliPoi) {
        VisitHistory poi = new VisitHistory();
        // The numeric id is stored as its decimal string.
        poi.setId(Integer.toString(denaliPoi.id));
        poi.setNumPoints(denaliPoi.numPoints);

        DenaliLocation centroid = denaliPoi.Centroid;
		GeoPoint point = new GeoPoint();
        point.setLatitude(centroid.dLatitude);
        point.setLongitude(centroid.dLongitude);
        poi.setCentroid(point);

        // If either corner is missing, a circle of radius 50 centred on the centroid becomes the
        // area instead of a box.
        if ((denaliPoi.topLeft == null) || (denaliPoi.bottomRight == null)) {
            Circle circle = new Circle();
            circle.setCenter(point);
            circle.setRadius(50d);
            poi.setArea(circle);
        } else {
            // Create the polygon that defines the area
            Polygon polygon = new Polygon();
            // The corners are added top-left, top-right, bottom-right, bottom-left, mixing the two
            // known corners' latitude and longitude.
            GeoPoint corner1 = new GeoPoint();
            corner1.setLatitude(denaliPoi.topLeft.dLatitude);
            corner1.setLongitude(denaliPoi.topLeft.dLongitude);
            polygon.addPoint(corner1);

            GeoPoint corner2 = new GeoPoint();
            corner2.setLatitude(denaliPoi.topLeft.dLatitude);
            corner2.setLongitude(denaliPoi.bottomRight.dLongitude);
            polygon.addPoint(corner2);

            GeoPoint corner3 = new GeoPoint();
            corner3.setLatitude(denaliPoi.bottomRight.dLatitude);
            corner3.setLongitude(denaliPoi.bottomRight.dLongitude);
            polygon.addPoint(corner3);

            GeoPoint corner4 = new GeoPoint();
            corner4.setLatitude(denaliPoi.bottomRight.dLatitude);
            corner4.setLongitude(denaliPoi.topLeft.dLongitude);
            polygon.addPoint(corner4);

            // The first corner is appended again to close the ring, so the polygon holds five
            // points.
            polygon.addPoint(corner1);
            poi.setArea(polygon);
        }
        return poi;
    }
}
