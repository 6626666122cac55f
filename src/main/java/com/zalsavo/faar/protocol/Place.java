package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the user's private places and the organizations' places: id, name, attributes,
 * the owning organization and a fence, either a circle or a polygon. Equality covers all of these
 * and the exact class.
 */
public class Place {

    private Long id;
    private String name;
    private Long organizationId;
    private List<PlaceAttribute> placeAttributes = new ArrayList<PlaceAttribute>();
    private GeoFenceCircle geoFenceCircle;
    private GeoFencePolygon geoFencePolygon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * The live, mutable list (JSON field "placeAttributes").
     */
    public List<PlaceAttribute> getPlaceAttributes() {
        return placeAttributes;
    }

    public void setPlaceAttributes(List<PlaceAttribute> placeAttributes) {
        this.placeAttributes = placeAttributes;
    }

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public void setGeoFenceCircle(GeoFenceCircle geoFenceCircle) {
        this.geoFenceCircle = geoFenceCircle;
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }

    public void setGeoFencePolygon(GeoFencePolygon geoFencePolygon) {
        this.geoFencePolygon = geoFencePolygon;
    }

    @Override
    public int hashCode() {
        Object[] fields = {id, name, organizationId, placeAttributes, geoFenceCircle, geoFencePolygon};
        int result = 1;
        for (Object field : fields) {
            result = 31 * result + ((field == null) ? 0 : field.hashCode());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Place other = (Place) obj;
        return same(id, other.id) && same(name, other.name) && same(organizationId, other.organizationId)
                && same(placeAttributes, other.placeAttributes) && same(geoFenceCircle, other.geoFenceCircle)
                && same(geoFencePolygon, other.geoFencePolygon);
    }

    protected static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [id=" + id + ", name=" + name + ", organizationId=" + organizationId
                + ", placeAttributes=" + placeAttributes + ", geoFenceCircle=" + geoFenceCircle
                + ", geoFencePolygon=" + geoFencePolygon + "]";
    }
}
