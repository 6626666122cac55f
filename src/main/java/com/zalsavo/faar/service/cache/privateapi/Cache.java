package com.zalsavo.faar.service.cache.privateapi;

import android.content.Context;

import com.ralrelix.android.util.TimeProvider;
import com.zalsavo.faar.service.cache.CacheStore;
import com.zalsavo.faar.service.cache.MemoryCache;
import com.zalsavo.faar.service.cache.TieredCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Values by key, each wrapped in a CacheEntry with its lifetime. Without a Context the values live
 * in memory only; with one they are also kept in the SharedPreferences file prefsName and survive a
 * restart. An expired entry is removed when it is next read. Once more than maxElements plus
 * maxElementsBuffer entries are held, the oldest are dropped down to maxElements.
 */
public class Cache<T> {

    /** Lifetime of values put without one: they never expire. */
    public static final long NO_EXPIRY = Long.MAX_VALUE;

    private final CacheStore<T> store;
    private final TimeProvider timeProvider = new TimeProvider();
    private int maxElements = Integer.MAX_VALUE;
    private int maxElementsBuffer = 0;

    public Cache() {
        store = new MemoryCache<T>();
    }

    public Cache(Context context, String prefsName, Class<T> clazz) {
        store = new TieredCache<T>(context, prefsName, clazz);
        store.getAll2();
    }

    public Cache(Context context, String prefsName, CacheEntrySerializerNew<T> serializer) {
        store = new TieredCache<T>(context, prefsName, serializer);
        store.getAll2();
    }

    public synchronized T get(String key) {
        CacheEntry<T> entry = store.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expired()) {
            store.remove(key);
            return null;
        }
        return entry.getValue();
    }

    public void put(String key, T value) {
        put(key, value, NO_EXPIRY);
    }

    public synchronized void put(String key, T value, long lifetimeMillis) {
        CacheEntry<T> entry = new CacheEntry<T>(value, lifetimeMillis, timeProvider);
        entry.setKey(key);
        // The tiered store fills its memory tier only through getAll2 and writes to memory only
        // once that tier holds something; loading first keeps memory a full copy of the disk.
        store.getAll2();
        store.put(key, entry);
        trim();
    }

    public synchronized void remove(String key) {
        store.remove(key);
    }

    public synchronized void clear() {
        store.clear();
    }

    /**
     * True while nothing is stored.
     */
    public synchronized boolean isVirgin() {
        return store.size2() == 0;
    }

    /**
     * The live values, newest first; expired entries are removed on the way.
     */
    public synchronized List<T> getAll() {
        List<T> values = new ArrayList<T>();
        for (CacheEntry<T> entry : liveEntries()) {
            values.add(entry.getValue());
        }
        return values;
    }

    public synchronized void setMaxElements(int maxElements) {
        this.maxElements = maxElements;
    }

    public synchronized void setMaxElementsBuffer(int maxElementsBuffer) {
        this.maxElementsBuffer = maxElementsBuffer;
    }

    private List<CacheEntry<T>> liveEntries() {
        List<CacheEntry<T>> live = new ArrayList<CacheEntry<T>>();
        for (CacheEntry<T> entry : store.getAll2()) {
            if (entry == null) {
                continue;
            }
            if (entry.expired()) {
                store.remove(entry.getKey());
            } else {
                live.add(entry);
            }
        }
        Collections.sort(live);
        return live;
    }

    private void trim() {
        if ((long) store.size2() <= (long) maxElements + maxElementsBuffer) {
            return;
        }
        List<CacheEntry<T>> live = liveEntries();
        for (int i = maxElements; i < live.size(); i++) {
            store.remove(live.get(i).getKey());
        }
    }
}
