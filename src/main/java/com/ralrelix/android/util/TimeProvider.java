package com.ralrelix.android.util;

/**
 * The time source of cache entries.
 */
public class TimeProvider {
}
