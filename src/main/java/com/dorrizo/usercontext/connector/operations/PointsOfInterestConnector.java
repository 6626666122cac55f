package com.dorrizo.usercontext.connector.operations;

import com.fenrirel.client.ClientHolder;
import com.fenrirel.geo.Circle;
import com.fenrirel.geo.GeoPoint;
import com.fenrirel.geo.Polygon;
import com.fenrirel.geo.Shape;
import com.fenrirel.place.VisitHistory;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PointsOfInterestConnector contains only those methods related to points of interest services.
 *
 * <p>
 * All the responses will be returned using the passed {@link Callback}.
 * </p>
 *
 */
public final class PointsOfInterestConnector {


    private final ClientHolder clientHolder;
    private final GeofenceProcessor geofenceProcessor;

    /**
     * Constructs a new instance of this points of interest connector.
     *
     * @param clientHolder           holder of the client providing the visit histories
     * @param geofenceProcessor      geofence processor, used to determine if location is permitted
     */
    public PointsOfInterestConnector(ClientHolder clientHolder, GeofenceProcessor geofenceProcessor) {

        this.clientHolder = clientHolder;
        this.geofenceProcessor = geofenceProcessor;
    }


    /**
     * Synchronously gets collection of up to 20 points of interest for this instance of User Context Connector.
     * <p>
     * This method is used to get the list of the points of interest for this instance of User Context Connector
     * </p>
     *
     * @param callback callback that will be called to notify result of this method execution
     */

    public final void getPointsOfInterest(Callback<List<PrivatePointOfInterest>> callback) {

        // When location is denied, no visit histories are read and only the failure is reported.
        if (geofenceProcessor.isLocationPermitted()) {
            List<PrivatePointOfInterest> interests = new ArrayList<PrivatePointOfInterest>();
            Iterator<VisitHistory> iterator = clientHolder.getClient().iterateRecords();
            // A null iterator gives a successful empty list.
            if (iterator != null) {
                // The size is checked before next(), so at most 20 histories are consumed and any
                // others stay unread.
                while (iterator.hasNext() && interests.size() < 20) {
                    VisitHistory visitHistory = iterator.next();
                    PrivatePointOfInterest interest = new PrivatePointOfInterest();
                    interest.setId(visitHistory.getId());
                    interest.setRelevanceIndex(visitHistory.getRelevanceIndex());

                    Shape shape = visitHistory.getShape();
                    // A shape that is neither a Circle nor a Polygon, or a null shape, leaves the
                    // geofence null.
                    com.dorrizo.usercontext.protocol.GeoFence geoFence = null;

                    if (shape instanceof com.fenrirel.geo.Circle) {
                        geoFence = new com.dorrizo.usercontext.protocol.GeoFenceCircle();
                        // The radius is truncated to an int, so 150.9 becomes 150.
                        Circle circle = (Circle) shape;
                        ((GeoFenceCircle) geoFence).setRadius(circle.getRadius().intValue());
                        ((GeoFenceCircle) geoFence).setLatitude(circle.getCenter().getLatitude());
                        ((GeoFenceCircle) geoFence).setLongitude(circle.getCenter().getLongitude());
                    } else if (shape instanceof com.fenrirel.geo.Polygon) {
                        Polygon polygon = (Polygon) shape;
                        geoFence = toGeoFence(polygon);
                    }
                    interest.setGeoFence(geoFence);

                    // The center is read for every shape, so each visit history must have a
                    // non-null center.
                    GeoPoint c = visitHistory.getCenter();
                    com.dorrizo.usercontext.protocol.Location center = new com.dorrizo.usercontext.protocol.Location();
                    center.setLatitude(c.getLatitude());
                    center.setLongitude(c.getLongitude());
                    interest.setCenter(center);

                    interests.add(interest);
                }
            }
            callback.success(interests);
        } else {
            callback.failure(com.dorrizo.usercontext.protocol.ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(), com.dorrizo.usercontext.protocol.ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
        }
    }

    /**
     * The points are copied in order into a new polygon. A polygon with no points gives a geofence
     * with an empty location list.
     */
    private static GeoFence toGeoFence(Polygon polygon) {
        List<GeoPoint> points = polygon.getPoints();
        List<com.dorrizo.usercontext.protocol.Location> locations = new ArrayList<com.dorrizo.usercontext.protocol.Location>();
        for (GeoPoint p : points) {
            com.dorrizo.usercontext.protocol.Location l = new com.dorrizo.usercontext.protocol.Location();
            l.setLatitude(p.getLatitude());
            l.setLongitude(p.getLongitude());
            locations.add(l);
        }
        GeoFencePolygon geoFence = new GeoFencePolygon();
        geoFence.setLocations(locations);
        return geoFence;
    }
}
