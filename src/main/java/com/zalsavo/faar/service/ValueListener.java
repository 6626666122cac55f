package com.zalsavo.faar.service;

/**
 * Receives each value a ListenerSource publishes.
 */
public interface ValueListener<T> {
    void onValueReceived(T value);
}
