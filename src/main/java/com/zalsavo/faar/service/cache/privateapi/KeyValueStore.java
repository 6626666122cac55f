package com.zalsavo.faar.service.cache.privateapi;

/**
 * Persistent Long values by key.
 */
public interface KeyValueStore {
    Long get(String key);

    void put(String key, Long value);

    void remove(String key);
}
