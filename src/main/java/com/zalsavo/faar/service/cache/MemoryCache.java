package com.zalsavo.faar.service.cache;

import com.zalsavo.faar.service.cache.privateapi.CacheEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * In-process tier: entries live in a map for the life of the process.
 */
public final class MemoryCache<T> implements CacheStore<T> {

    private final Map<String, CacheEntry<T>> entries = new HashMap<String, CacheEntry<T>>();

    @Override
    public synchronized void clear() {
        entries.clear();
    }

    @Override
    public synchronized CacheEntry<T> get(String key) {
        return entries.get(key);
    }

    @Override
    public synchronized void put(String key, CacheEntry<T> value) {
        value.setKey(key);
        entries.put(key, value);
    }

    @Override
    public synchronized void remove(String key) {
        entries.remove(key);
    }

    @Override
    public synchronized int size2() {
        return entries.size();
    }

    @Override
    public synchronized Collection<CacheEntry<T>> getAll2() {
        return new ArrayList<CacheEntry<T>>(entries.values());
    }
}
