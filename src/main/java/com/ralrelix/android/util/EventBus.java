package com.ralrelix.android.util;

/**
 * The object that the location stack's parts share; it serves them as their Clock.
 */
public class EventBus implements Clock {
}
