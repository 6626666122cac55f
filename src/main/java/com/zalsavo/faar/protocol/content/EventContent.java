package com.zalsavo.faar.protocol.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Content delivered for one event. The subclasses tell the trigger type (a UserContextEventType
 * name), the event time, the place (for place events) and the organization.
 */
public abstract class EventContent {

    private List<ContentDescriptor> contentDescriptors = new ArrayList<ContentDescriptor>();

    /**
     * The live, mutable list; never null.
     */
    public List<ContentDescriptor> getContentDescriptors() {
        return contentDescriptors;
    }

    public void setContentDescriptors(List<ContentDescriptor> contentDescriptors) {
        this.contentDescriptors = contentDescriptors == null ? new ArrayList<ContentDescriptor>() : contentDescriptors;
    }

    public void addContentDescriptor(ContentDescriptor contentDescriptor) {
        contentDescriptors.add(contentDescriptor);
    }

    public abstract String getType();

    public abstract Long getEventTime();

    public abstract Long getPlaceId();

    public abstract Long getOrganizationId();
}
