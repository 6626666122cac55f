package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygonal fence, its vertices in order (JSON field "locations").
 */
public class GeoFencePolygon {

    private List<Location> locations = new ArrayList<Location>();

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    @Override
    public int hashCode() {
        return (locations == null) ? 0 : locations.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        GeoFencePolygon other = (GeoFencePolygon) obj;
        return locations == null ? other.locations == null : locations.equals(other.locations);
    }

    @Override
    public String toString() {
        return "GeoFencePolygon [locations=" + locations + "]";
    }
}
