package com.zalsavo.faar.protocol.analytics;

/**
 * Types of ClientEvent, grouped by the area that logs them.
 */
public final class EventType {

    private EventType() {
    }

    public enum CONTENT {
        CONTENT_DELIVERED
    }

    public enum USER_CONTEXT {
        PRIVATE_PLACE_EVENT
    }
}
