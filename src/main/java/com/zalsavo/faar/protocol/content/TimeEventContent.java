package com.zalsavo.faar.protocol.content;

import com.zalsavo.faar.protocol.UserContextEventType;

/**
 * Content scheduled for a time rather than a place.
 */
public class TimeEventContent extends EventContent {

    private Long eventTime;
    private Long organizationId;

    @Override
    public String getType() {
        return UserContextEventType.TIME.name();
    }

    @Override
    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public Long getPlaceId() {
        return null;
    }
}
