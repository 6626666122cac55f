package com.zalsavo.gojira.profile;

/**
 * The device state a profile may be made in; ProfileCreator makes none while it is not met.
 */
public interface Condition {
    boolean isMet();
}
