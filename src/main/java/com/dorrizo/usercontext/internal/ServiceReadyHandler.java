package com.dorrizo.usercontext.internal;

/**
 * Marks a party waiting for the context engine service to come up.
 */
public interface ServiceReadyHandler {
}
