package com.zalsavo.faar.service.cache.privateapi;

import com.ralrelix.android.util.TimeProvider;
import com.zalsavo.faar.service.util.UrlConfig;

/**
 * Cache value with its key, lifetime and creation time. The natural order puts the newest first.
 */
public class CacheEntry<T> implements Comparable<CacheEntry<T>>
{
    private final TimeProvider timeProvider;

    private T value;
    private String key;
    private long expireTimeInMilliseconds;

    private Long establishedInCacheTime;

    public CacheEntry(T value, long expireTimeInMilliseconds, TimeProvider timeProvider)
    {
        UrlConfig.checkNotNull(value, "value");
        UrlConfig.checkNotNull(timeProvider, "timeProvider");
        this.value = value;
        this.expireTimeInMilliseconds = expireTimeInMilliseconds;
        this.timeProvider = timeProvider;
        // The creation time comes from the system clock, not from timeProvider.
        this.establishedInCacheTime = System.currentTimeMillis();
    }
    
    /**
     * Used for deserialization. establishedInCacheTime stays null until it is set, and before then
     * expired and getEstablishedInCacheTime throw NullPointerException on unboxing.
     */
    public CacheEntry() {
        this.timeProvider = new TimeProvider();
    }

    public boolean expired()
    {
        // Expired once strictly more than the lifetime has passed. For example, created at 1000
        // with a lifetime of 500, it is still valid at 1500 and expired at 1501.
        return System.currentTimeMillis() - establishedInCacheTime > expireTimeInMilliseconds;
    }

    /**
     * Return associated value
     * 
     * @return reference to associated value
     */
    public T getValue()
    {
        return value;
    }

    /**
     * Return cache key
     * 
     * @return cache key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Get expire time in milliseconds
     * 
     * @return expire time in milliseconds
     */
    public long getExpireTimeInMilliseconds()
    {
        return expireTimeInMilliseconds;
    }

    /**
     * Get current cache establishment time in milliseconds
     */
    public long getEstablishedInCacheTime()
    {
        return establishedInCacheTime;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(T value)
    {
        this.value = value;
    }

    /**
     * @param key
     *            the key to set
     */
    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * @param expireTimeInMilliseconds
     *            the expireTimeInMilliseconds to set
     */
    public void setExpireTimeInMilliseconds(long expireTimeInMilliseconds)
    {
        this.expireTimeInMilliseconds = expireTimeInMilliseconds;
    }

    /**
     * @param establishedInCacheTime
     *            the establishedInCacheTime to set
     */
    public void setEstablishedInCacheTime(long establishedInCacheTime)
    {
        this.establishedInCacheTime = establishedInCacheTime;
    }

    @Override
    public int compareTo(CacheEntry<T> that)
    {
        // Reversed comparison, so newer entries sort first.
        return that.establishedInCacheTime.compareTo(this.establishedInCacheTime);
    }
    
}
