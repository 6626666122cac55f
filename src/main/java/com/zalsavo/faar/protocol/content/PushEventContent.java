package com.zalsavo.faar.protocol.content;

import com.zalsavo.faar.protocol.PushEvent;

/**
 * Content that arrived by push, for the app's organization. Type and time are the push's.
 */
public class PushEventContent extends EventContent {

    private PushEvent pushEvent;
    private Long organizationId;

    public PushEvent getPushEvent() {
        return pushEvent;
    }

    public void setPushEvent(PushEvent pushEvent) {
        this.pushEvent = pushEvent;
    }

    @Override
    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String getType() {
        return pushEvent == null ? null : pushEvent.getType();
    }

    @Override
    public Long getEventTime() {
        return pushEvent == null ? null : pushEvent.getEventTime();
    }

    @Override
    public Long getPlaceId() {
        return null;
    }
}
