package com.zalsavo.faar.protocol.content;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.UserContextEventType;

import java.util.List;

/**
 * Content the service returned for an arrival at or departure from an organization place.
 */
public class OrganizationPlaceEventContent extends EventContent {

    private OrganizationPlaceEvent organizationPlaceEvent;

    public OrganizationPlaceEventContent() {
    }

    public OrganizationPlaceEventContent(OrganizationPlaceEvent organizationPlaceEvent,
            List<ContentDescriptor> contentDescriptors) {
        this.organizationPlaceEvent = organizationPlaceEvent;
        setContentDescriptors(contentDescriptors);
    }

    public OrganizationPlaceEvent getOrganizationPlaceEvent() {
        return organizationPlaceEvent;
    }

    public void setOrganizationPlaceEvent(OrganizationPlaceEvent organizationPlaceEvent) {
        this.organizationPlaceEvent = organizationPlaceEvent;
    }

    @Override
    public String getType() {
        return UserContextEventType.PLACE.name();
    }

    @Override
    public Long getEventTime() {
        return organizationPlaceEvent == null ? null : organizationPlaceEvent.getTime();
    }

    @Override
    public Long getPlaceId() {
        return organizationPlaceEvent == null ? null : organizationPlaceEvent.getPlaceId();
    }

    @Override
    public Long getOrganizationId() {
        return organizationPlaceEvent == null ? null : organizationPlaceEvent.getOrganizationId();
    }
}
