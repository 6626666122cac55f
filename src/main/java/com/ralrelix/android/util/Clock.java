package com.ralrelix.android.util;

/**
 * The time source handed to the location stack's timers.
 */
public interface Clock {
}
