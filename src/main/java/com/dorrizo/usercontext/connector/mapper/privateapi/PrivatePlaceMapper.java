/*
 * Converts between user-context Places and internal PrivatePlaces in both directions. Each
 * direction copies id, name and attributes, then at most one geofence, checking circle before
 * polygon. An external circle stores latitude and longitude directly, while the internal circle
 * wraps them in a Location beside its radius, so each direction rebuilds that wrapper. Polygons
 * are copied vertex by vertex in order.
 */
package com.dorrizo.usercontext.connector.mapper.privateapi;

import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts external Places to their internal PrivatePlace analogues and vice
 * versa.
 *
 */
public class PrivatePlaceMapper {

    /**
     * Converts an external Place to an internal private PrivatePlace.
     * 
     * @param placeIn
     *            the external Place
     * @return the internal private PrivatePlace
     */
    public PrivatePlace map(Place placeIn) {
        // Attributes are appended into the list returned by getPlaceAttributes rather than set as
        // a new list.
        PrivatePlace placeOut = new PrivatePlace();

        placeOut.setId(placeIn.getId());
        placeOut.setName(placeIn.getPlaceName());

        // Must be non-null, since keySet is called on it without a check.
        PlaceAttributes placeAttributes = placeIn.getPlaceAttributes();
        for (String key : placeAttributes.keySet()) {
            PlaceAttribute attribute = new PlaceAttribute();
            attribute.setKey(key);
            attribute.setValue(placeAttributes.get(key));
            placeOut.getPlaceAttributes().add(attribute);
        }

        // A circle or a polygon is mapped to its internal analogue. A bare GeoFence, such as the
        // one produced for hidden fences, or no fence at all, leaves the fence unset.
        GeoFence geoFence = placeIn.getGeoFence();
        // instanceof is false for null, so a missing fence falls through both branches.
        if (geoFence instanceof GeoFenceCircle) {
            GeoFenceCircle circleIn = (GeoFenceCircle) geoFence;

            // Example: a circle at latitude 1.5, longitude 2.5, radius 100 becomes Location(1.5,
            // 2.5) with radius 100, and the reverse map restores the same three values.
            com.zalsavo.faar.protocol.GeoFenceCircle circleOut = new com.zalsavo.faar.protocol.GeoFenceCircle();
            Location location = new Location();
            location.setLatitude(circleIn.getLatitude());
            location.setLongitude(circleIn.getLongitude());
            circleOut.setLocation(location);
            circleOut.setRadius(circleIn.getRadius());

            placeOut.setGeoFenceCircle(circleOut);
        }
        else if (geoFence instanceof GeoFencePolygon) {

            GeoFencePolygon polygonIn = (GeoFencePolygon) geoFence;

            com.zalsavo.faar.protocol.GeoFencePolygon geoFencePolygon = new com.zalsavo.faar.protocol.GeoFencePolygon();
            List<Location> locations = new ArrayList<Location>();

            // Vertex order is kept, which preserves the polygon's edge sequence.
            for (com.dorrizo.usercontext.protocol.Location locationIn : polygonIn
                    .getLocations()) {

                Location locationOut = new Location();
                locationOut.setLatitude(locationIn.getLatitude());
                locationOut.setLongitude(locationIn.getLongitude());
                locations.add(locationOut);
            }

            geoFencePolygon.setLocations(locations);
            placeOut.setGeoFencePolygon(geoFencePolygon);
        }

        return placeOut;
    }

    /**
     * Converts an internal private PrivatePlace to an external Place.
     * 
     * @param placeIn
     *            the internal private PrivatePlace
     * @return the external Place
     */
    public Place map(PrivatePlace placeIn) {
        // Reverse direction. Unlike PlaceMapper there is no hidden-fence case, so a Place whose
        // bare GeoFence left both internal fences unset comes back with its geoFence never set.
        Place placeOut = new Place();

        placeOut.setId(placeIn.getId());
        placeOut.setPlaceName(placeIn.getName());

        // As in PlaceMapper, duplicate keys keep the last value seen.
        Map<String, String> placeAttributes = new HashMap<String, String>();
        for (PlaceAttribute att : placeIn.getPlaceAttributes()) {
            placeAttributes.put(att.getKey(), att.getValue());
        }
        placeOut.setPlaceAttributes(new PlaceAttributes(placeAttributes));

        // When both shapes are present, the circle wins and the polygon is ignored. The circle's
        // location must be non-null.
        if (placeIn.getGeoFenceCircle() != null) {
            GeoFenceCircle geoFenceCircle = new GeoFenceCircle();
            geoFenceCircle.setLatitude(placeIn.getGeoFenceCircle().getLocation()
                    .getLatitude());
            geoFenceCircle.setLongitude(placeIn.getGeoFenceCircle()
                    .getLocation().getLongitude());
            geoFenceCircle.setRadius(placeIn.getGeoFenceCircle().getRadius());

            placeOut.setGeoFence(geoFenceCircle);
        }
        else if (placeIn.getGeoFencePolygon() != null) {

            GeoFencePolygon geoFencePolygonOut = new GeoFencePolygon();

            // Each internal vertex becomes a new user-context Location in the same order; an empty
            // vertex list yields a polygon with no locations.
            List<com.dorrizo.usercontext.protocol.Location> legacyLocations = new ArrayList<com.dorrizo.usercontext.protocol.Location>();
            for (Location location : placeIn.getGeoFencePolygon()
                    .getLocations()) {

                com.dorrizo.usercontext.protocol.Location legacyLocationIn = new com.dorrizo.usercontext.protocol.Location();
                legacyLocationIn.setLatitude(location.getLatitude());
                legacyLocationIn.setLongitude(location.getLongitude());
                legacyLocations.add(legacyLocationIn);
            }
            geoFencePolygonOut.setLocations(legacyLocations);
            placeOut.setGeoFence(geoFencePolygonOut);
        }

        return placeOut;
    }

}
