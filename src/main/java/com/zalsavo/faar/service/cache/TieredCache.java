/*
 * Layers an in-memory store in front of a SharedPreferences-backed store under one lock, since
 * every public method is synchronized on the instance. Reads try memory first and copy any disk
 * hit into memory, so later reads skip the disk. Removes and clears go to both layers, while put
 * writes disk every time but memory only when memory already holds something.
 */
package com.zalsavo.faar.service.cache;

import android.content.Context;

import com.zalsavo.faar.service.cache.privateapi.CacheEntry;
import com.zalsavo.faar.service.cache.privateapi.CacheEntrySerializerNew;

import java.util.Collection;

public final class TieredCache<T> implements CacheStore<T> {

	private final CacheStore<T> memoryCache;
	private final CacheStore<T> diskCache;
	
	/**
	 * Private so that the two layers are always created together by the public constructors,
	 * sharing the preferences name given to them.
	 */
	private TieredCache(MemoryCache<T> memoryCache, SharedPreferencesCache<T> diskCache) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }
	
	public TieredCache(Context context, String prefsName, Class<T> clazz) {
        this(new MemoryCache<T>(), new SharedPreferencesCache<T>(context, prefsName, clazz));
    }
	
	public TieredCache(Context context, String prefsName, CacheEntrySerializerNew<T> serializer) {
	    this(new MemoryCache<T>(), new SharedPreferencesCache<T>(context, prefsName, serializer));
	}
	
    @Override
	public final synchronized void clear() {
		memoryCache.clear();
		diskCache.clear();
	}

	@Override
	public final synchronized CacheEntry<T> get(String key) {
		CacheEntry<T> ret = memoryCache.get(key);
		// A memory miss falls through to disk, and only a non-null disk result is cached in
		// memory.
		if (ret == null) {
			ret = diskCache.get(key);
			if (ret != null) {
				memoryCache.put(key, ret);
			}
		}
		return ret;
	}

	@Override
	public final synchronized void put(String key, CacheEntry<T> value) {
	    // While memory is empty, values go to disk only. For example, on a fresh cache put("a")
	    // skips memory; get("a") then misses memory, finds "a" on disk and copies it in.
	    if (memoryCache.size2() > 0) {
	        memoryCache.put(key, value);
	    }
	    diskCache.put(key, value);
	}

	@Override
	public final synchronized void remove(String key) {
		memoryCache.remove(key);
		diskCache.remove(key);
	}

	@Override
	public final synchronized int size2() {
	    // Disk always receives every write, so it holds the full count.
	    return diskCache.size2();
	}
	
	@Override
	public final synchronized Collection<CacheEntry<T>> getAll2() {
	    // When memory holds fewer entries than disk, every disk entry is loaded into it, keyed by the key that put
	    // stored inside each entry.
	    Collection<CacheEntry<T>> all = memoryCache.getAll2();
	    // For example, with two entries in memory and three on disk, 2 < 3, so all three are read
	    // from disk and put into memory, and the disk collection is returned.
	    if (all == null || all.size() < diskCache.size2()) {
	        all = diskCache.getAll2();
	        if (all != null && all.size() > 0) {
	            for (CacheEntry<T> cacheEntry : all) {
                    memoryCache.put(cacheEntry.getKey(), cacheEntry);
                }
	        }
	    }
	    return all;
	}

}
