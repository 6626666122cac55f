package com.dorrizo.usercontext.connector.mapper;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Location;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts an OrganizationPlace into a user-context Place: id, name, attributes and at most one
 * geofence. The fence is chosen in priority order: hidden, then circle, then polygon, otherwise
 * none.
 */
public final class PlaceMapper {
	
    public static Place map(OrganizationPlace placeIn) {
        Place placeOut = new Place();
       
        placeOut.setId(placeIn.getId());
        placeOut.setPlaceName(placeIn.getName());
         
        // With duplicate keys the later attribute wins; keys "k"=a then "k"=b leave "k"=b.
        Map<String,String> placeAttributes = new HashMap<String,String>();
        for (PlaceAttribute att : placeIn.getPlaceAttributes()) {
            placeAttributes.put(att.getKey(), att.getValue());
        }
        placeOut.setPlaceAttributes(new PlaceAttributes(placeAttributes));
        // The hide flag is checked first, so a hidden place gets a bare GeoFence with no shape
        // even when circle or polygon data exist.
        if (placeIn.isHideGeoFence()) {
        	placeOut.setGeoFence(new GeoFence());
        }
        else if (placeIn.getGeoFenceCircle()!=null) {
            GeoFenceCircle geoFenceCircle = new GeoFenceCircle();
            geoFenceCircle.setLatitude(placeIn.getGeoFenceCircle().getLocation().getLatitude());
            geoFenceCircle.setLongitude(placeIn.getGeoFenceCircle().getLocation().getLongitude());
            geoFenceCircle.setRadius(placeIn.getGeoFenceCircle().getRadius());
           
            placeOut.setGeoFence(geoFenceCircle);
        }
        else if (placeIn.getGeoFencePolygon()!=null) {
           
        	placeOut.setGeoFence(buildGeoFencePolygon(placeIn));

        }
        return placeOut;
    }

	/**
	 * Only called when getGeoFencePolygon is non-null. Copies each vertex in list order into a new
	 * Location, and an empty vertex list gives a polygon with no locations.
	 */
	private static GeoFencePolygon buildGeoFencePolygon(OrganizationPlace placeIn) {
		List<Location> locations = new ArrayList<Location>();
		
		for(com.zalsavo.faar.protocol.Location location:placeIn.getGeoFencePolygon().getLocations()){
			Location locationOut = new Location();
			locationOut.setLatitude(location.getLatitude());
			locationOut.setLongitude(location.getLongitude());
			locations.add(locationOut);
		}
		
		GeoFencePolygon geoFencePolygon = new GeoFencePolygon();
		geoFencePolygon.setLocations(locations);
		return geoFencePolygon;
	}

}
