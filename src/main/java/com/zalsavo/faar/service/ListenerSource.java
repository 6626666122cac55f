package com.zalsavo.faar.service;

/**
 * Publishes values of type T to the ValueListeners added here.
 */
public interface ListenerSource<T> {
    void addListener(ValueListener<T> listener);
}
