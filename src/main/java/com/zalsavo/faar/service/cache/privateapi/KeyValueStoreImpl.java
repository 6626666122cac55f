/*
 * Maps string keys to Long values by wrapping each Long in a LongWrapper and storing it in a
 * Cache. The no-argument constructor builds a Cache with no Context or preferences name.
 */
package com.zalsavo.faar.service.cache.privateapi;

import android.content.Context;

/**
 * Stores Long values wrapped in LongWrapper, persisted under the preferences name
 * com.zalsavo.faar.cache.KeyValue when a Context is given.
 */
public class KeyValueStoreImpl implements KeyValueStore {
    
    private final Cache<LongWrapper> cache;
    
    public KeyValueStoreImpl() {
        cache = new Cache<LongWrapper>();
    }
    
    public KeyValueStoreImpl(Context context) {
        cache = new Cache<LongWrapper>(context, "com.zalsavo.faar.cache.KeyValue", LongWrapper.class);
    }

    @Override
    public Long get(String key) {
        LongWrapper wrapper = cache.get(key);
        // An absent key returns null instead of throwing.
        return wrapper != null ? wrapper.getLongValue() : null;
    }
    
    @Override
    public void put(String key, Long value) {
        // A new wrapper is created on every put, so a LongWrapper is never shared between calls.
        LongWrapper wrapper = new LongWrapper();
        wrapper.setLongValue(value);
        cache.put(key, wrapper);
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
    }

}
