package com.zalsavo.faar.service.cache.privateapi;

import android.content.Context;

import com.zalsavo.faar.plugin.PluginException;

import java.util.Collection;

/**
 * Wraps Cache with keys derived from arbitrary objects through generateKey, which subclasses may
 * override.
 */
public abstract class ProcessorCache<T> {
    
    private final Cache<T> cache;
    
    public ProcessorCache() {
        cache = new Cache<T>();
    }
    
    public ProcessorCache(Context context, String prefsName, Class<T> clazz) {
        cache = new Cache<T>(context, prefsName, clazz);
    }
    
    public ProcessorCache(Context context, String prefsName, CacheEntrySerializerNew<T> serializer) {
        cache = new Cache<T>(context, prefsName, serializer);
    }
    
    /**
     * Get an object from the cache
     * @param keyValue
     *            value to get key for caching
     */
    public T get(Object keyValue) {
        // A null key object returns null without touching the cache, so generateKey never receives
        // null from here.
        return (keyValue != null) ? cache.get(generateKey(keyValue)) : null;
    }
    
    public void remove(Object keyValue) {
        if (keyValue != null) {
            cache.remove(generateKey(keyValue));
        }
    }
    
    public boolean isVirgin() {
        return cache.isVirgin();
    }
    
    public void clear() {
        cache.clear();
    }
    
    public Collection<T> getAll() {
        return cache.getAll();
    }
    
    protected Cache<T> getCache() {
        return cache;
    }

    /**
     * Generate key from some object, be sure to validate provided key
     * information.
     * 
     * @param keyValue
     *            value to get key for caching
     * 
     * @return A valid non null key
     */
    protected String generateKey(Object keyValue) {
        if (keyValue == null) {
            throw new PluginException();
        }
        // The key is the object's toString, so two objects with the same string share one entry.
        return keyValue.toString();
    }
    
}
