package com.dorrizo.usercontext.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygonal geofence, its vertices in order.
 */
public class GeoFencePolygon extends GeoFence {

    private List<Location> locations = new ArrayList<Location>();

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    @Override
    public String toString() {
        return "GeoFencePolygon [locations=" + locations + "]";
    }
}
