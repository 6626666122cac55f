package com.zalsavo.faar.protocol;

/**
 * What triggered an event's content: a time (push) or a place. The names equal those of the public
 * Trigger.TYPE.
 */
public enum UserContextEventType {
    TIME,
    PLACE
}
