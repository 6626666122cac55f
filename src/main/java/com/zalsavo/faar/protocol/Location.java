package com.zalsavo.faar.protocol;

/**
 * A point in degrees, as a circle's center or a polygon vertex.
 */
public class Location {

    private Long id;
    private double latitude;
    private double longitude;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int hashCode() {
        int result = (id == null) ? 0 : id.hashCode();
        result = 31 * result + Double.valueOf(latitude).hashCode();
        return 31 * result + Double.valueOf(longitude).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Location other = (Location) obj;
        return (id == null ? other.id == null : id.equals(other.id))
                && Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public String toString() {
        return "[latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
