package com.zalsavo.faar.protocol;

/**
 * Arrival at or departure from an organization place: type is a PlaceEventType name, time is in
 * epoch milliseconds. Sent to the service to ask for the place's content.
 */
public class OrganizationPlaceEvent {

    private Long organizationId;
    private Long placeId;
    private String type;
    private Long time;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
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
        return "OrganizationPlaceEvent [organizationId=" + organizationId + ", placeId=" + placeId + ", type="
                + type + ", time=" + time + "]";
    }
}
