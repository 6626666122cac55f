package com.zalsavo.faar.protocol.content;

/**
 * A delivered piece of content with how often and when it was last delivered to the user.
 */
public class ContentDescriptorHistory {

    private ContentDescriptor contentDescriptor;
    private Integer deliveredToUserCount;
    private Long lastDeliveryTime;

    public ContentDescriptor getContentDescriptor() {
        return contentDescriptor;
    }

    public void setContentDescriptor(ContentDescriptor contentDescriptor) {
        this.contentDescriptor = contentDescriptor;
    }

    public Integer getDeliveredToUserCount() {
        return deliveredToUserCount;
    }

    public void setDeliveredToUserCount(Integer deliveredToUserCount) {
        this.deliveredToUserCount = deliveredToUserCount;
    }

    public Long getLastDeliveryTime() {
        return lastDeliveryTime;
    }

    public void setLastDeliveryTime(Long lastDeliveryTime) {
        this.lastDeliveryTime = lastDeliveryTime;
    }
}
