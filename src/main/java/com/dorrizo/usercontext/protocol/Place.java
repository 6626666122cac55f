package com.dorrizo.usercontext.protocol;

/**
 * A place as the app sees it: an id, a name, free key/value attributes and a geofence.
 */
public class Place {

    private Long id;
    private String placeName;
    private PlaceAttributes placeAttributes;
    private GeoFence geoFence;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public PlaceAttributes getPlaceAttributes() {
        return placeAttributes;
    }

    public void setPlaceAttributes(PlaceAttributes placeAttributes) {
        this.placeAttributes = placeAttributes;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    @Override
    public String toString() {
        return "Place [id=" + id + ", placeName=" + placeName + ", placeAttributes=" + placeAttributes
                + ", geoFence=" + geoFence + "]";
    }
}
