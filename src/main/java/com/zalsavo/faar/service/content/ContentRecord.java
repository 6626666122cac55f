/*
 * Holds what the store keeps for one campaign: the descriptor, the organization and place it was
 * delivered for, an event time, an event time window and a display count. ContentManager2 creates
 * a fresh record for each place delivery, and ContentRecordEventTimeComparator orders records by
 * event time. equals and hashCode both cover all six fields and treat nulls safely, so two records
 * are equal only when every field matches, display count included.
 */
package com.zalsavo.faar.service.content;

import com.zalsavo.faar.protocol.content.ContentDescriptor;

public class ContentRecord {
    private Long organizationId;
    /**
     * Starts at 0 rather than null; storePlaceRecords still sets it on each new record.
     */
    private Integer displayCount = 0;
    private Long eventTime;
    private Long eventTimeWindow;
    private ContentDescriptor contentDescriptor;
    private Long placeId;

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
    
    public ContentDescriptor getContentDescriptor() {
        return contentDescriptor;
    }

    public void setContentDescriptor(ContentDescriptor contentDescriptor) {
        this.contentDescriptor = contentDescriptor;
    }

    public Integer getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(Integer displayCount) {
        this.displayCount = displayCount;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public Long getEventTimeWindow() {
        return eventTimeWindow;
    }

    public void setEventTimeWindow(Long eventTimeWindow) {
        this.eventTimeWindow = eventTimeWindow;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contentDescriptor == null) ? 0 : contentDescriptor.hashCode());
        result = prime * result + ((displayCount == null) ? 0 : displayCount.hashCode());
        result = prime * result + ((eventTime == null) ? 0 : eventTime.hashCode());
        result = prime * result + ((eventTimeWindow == null) ? 0 : eventTimeWindow.hashCode());
        result = prime * result + ((organizationId == null) ? 0 : organizationId.hashCode());
        result = prime * result + ((placeId == null) ? 0 : placeId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContentRecord other = (ContentRecord) obj;
        if (contentDescriptor == null) {
            if (other.contentDescriptor != null)
                return false;
        }
        else if (!contentDescriptor.equals(other.contentDescriptor))
            return false;
        if (displayCount == null) {
            if (other.displayCount != null)
                return false;
        }
        else if (!displayCount.equals(other.displayCount))
            return false;
        if (eventTime == null) {
            if (other.eventTime != null)
                return false;
        }
        else if (!eventTime.equals(other.eventTime))
            return false;
        if (eventTimeWindow == null) {
            if (other.eventTimeWindow != null)
                return false;
        }
        else if (!eventTimeWindow.equals(other.eventTimeWindow))
            return false;
        if (organizationId == null) {
            if (other.organizationId != null)
                return false;
        }
        else if (!organizationId.equals(other.organizationId))
            return false;
        if (placeId == null) {
            if (other.placeId != null)
                return false;
        }
        else if (!placeId.equals(other.placeId))
            return false;
        return true;
    }
}
