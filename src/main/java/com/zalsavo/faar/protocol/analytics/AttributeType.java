package com.zalsavo.faar.protocol.analytics;

/**
 * Attribute keys of a ClientEvent, grouped by the area that logs them.
 */
public final class AttributeType {

    private AttributeType() {
    }

    public enum CONTENT {
        CONTENT_ID,
        TRIGGER_TYPE,
        TRIGGER_ID
    }

    public enum USER_CONTEXT {
        ORGANIZATION_ID,
        IDENTIFIER,
        PLACE_ID,
        PLACE_EVENT_TYPE,
        DWELL_TIME
    }
}
