package com.zalsavo.faar.protocol;

/**
 * A circular fence: a center and a radius in meters.
 */
public class GeoFenceCircle {

    private Long id;
    private Location location;
    private int radius;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public int hashCode() {
        int result = (id == null) ? 0 : id.hashCode();
        result = 31 * result + ((location == null) ? 0 : location.hashCode());
        return 31 * result + radius;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        GeoFenceCircle other = (GeoFenceCircle) obj;
        return (id == null ? other.id == null : id.equals(other.id))
                && (location == null ? other.location == null : location.equals(other.location))
                && radius == other.radius;
    }

    @Override
    public String toString() {
        return "GeoFenceCircle [location=" + location + ", radius=" + radius + "]";
    }
}
