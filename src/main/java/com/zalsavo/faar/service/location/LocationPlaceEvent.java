/*
 * Serializable holder for one place event: its type, the private place it happened at and a
 * timestamp, with equality and hashing over all three fields.
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;

import java.io.Serializable;

public final class LocationPlaceEvent implements Serializable {

    private PlaceEventType    eventType;

    private PrivatePlace      place;

    /**
     * Boxed so it may be null; two events with null timestamps count as equal on this field.
     */
    private Long              timestamp;

    /**
     * @return the place
     */
    public PrivatePlace getPlace() {
        return place;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * The event type name followed by the place name, if any.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // With no place the output is the type name followed by a single space, since the format
        // always adds the separator.
        String placeName = "";

        if (place != null) {
            placeName = place.getName();
        }

        // eventType must be set before calling this, because name() is called on it without a null
        // check.
        return String.format("%s %s", eventType.name(), placeName);
    }

    /**
     * @param place
     *            the place to set
     */
    public void setPlace(PrivatePlace place) {
        this.place = place;
    }

    /**
     * @return the event type
     */
    public PlaceEventType getEventType() {
        return eventType;
    }

    /**
     * @param eventType
     *            the event type to set
     */
    public void setEventType(PlaceEventType eventType) {
        this.eventType = eventType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each null field adds 0, so an event with all three fields null hashes to 31 * 31 * 31 =
        // 29791; events that are equal under equals give equal hashes.
        result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
        result = prime * result + ((place == null) ? 0 : place.hashCode());
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class is final, so no subclass can exist and this test only rejects objects of other
        // classes.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LocationPlaceEvent other = (LocationPlaceEvent) obj;
        // Event types are compared by reference, not with equals.
        if (eventType != other.eventType) {
            return false;
        }
        if (place == null) {
            if (other.place != null) {
                return false;
            }
        } else if (!place.equals(other.place)) {
            return false;
        }
        if (timestamp == null) {
            if (other.timestamp != null) {
                return false;
            }
        } else if (!timestamp.equals(other.timestamp)) {
            return false;
        }
        return true;
    }
}
