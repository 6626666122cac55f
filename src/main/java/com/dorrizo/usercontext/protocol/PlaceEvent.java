package com.dorrizo.usercontext.protocol;

/**
 * Arrival at ("AT") or departure from ("LEFT") a place, at a time in epoch milliseconds.
 */
public class PlaceEvent {

    /** Place type of a user's own place; equals PlaceType.PRIVATE_PLACE.name(). */
    public static final String PLACE_TYPE_PERSONAL = "PRIVATE_PLACE";
    /** Place type of an organization's place; equals PlaceType.ORGANIZATION_PLACE.name(). */
    public static final String PLACE_TYPE_ORGANIZATION = "ORGANIZATION_PLACE";

    private String eventType;
    private Long time;
    private Long placeId;
    private String placeType;
    private Place place;
    private String name;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * @return the event time, 0 when none was set
     */
    public long getTime() {
        return time == null ? 0L : time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * The event time as set, null when none was; used to order events.
     */
    public Long getTimeStamp() {
        return time;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PlaceEvent [eventType=" + eventType + ", time=" + time + ", placeId=" + placeId
                + ", placeType=" + placeType + ", name=" + name + "]";
    }
}
