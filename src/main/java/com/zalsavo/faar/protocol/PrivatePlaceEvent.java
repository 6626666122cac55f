package com.zalsavo.faar.protocol;

/**
 * Arrival at or departure from a private place: type is a PlaceEventType name, time is in epoch
 * milliseconds.
 */
public class PrivatePlaceEvent {

    private Long id;
    private Long placeId;
    private String type;
    private Long time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "PrivatePlaceEvent [id=" + id + ", placeId=" + placeId + ", type=" + type + ", time=" + time + "]";
    }
}
