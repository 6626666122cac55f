package com.dorrizo.usercontext.protocol;

/**
 * A place the SDK learned from where the user spends time, with its area and center.
 */
public class PrivatePointOfInterest {

    private String id;
    private int relevanceIndex;
    private GeoFence geoFence;
    private Location center;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRelevanceIndex() {
        return relevanceIndex;
    }

    public void setRelevanceIndex(int relevanceIndex) {
        this.relevanceIndex = relevanceIndex;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public Location getCenter() {
        return center;
    }

    public void setCenter(Location center) {
        this.center = center;
    }

    @Override
    public String toString() {
        return "PrivatePointOfInterest [id=" + id + ", relevanceIndex=" + relevanceIndex + ", geoFence=" + geoFence
                + ", center=" + center + "]";
    }
}
