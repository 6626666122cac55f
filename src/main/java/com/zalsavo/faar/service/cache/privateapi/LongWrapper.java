package com.zalsavo.faar.service.cache.privateapi;

/**
 * Bean that lets a Long be stored as a cache value.
 */
public class LongWrapper {
    private Long longValue;

    public Long getLongValue() {
        return longValue;
    }

    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }
}
