package com.zalsavo.faar.service.rest.privateapi;

import java.util.HashMap;
import java.util.Map;

/**
 * The last ETag the server sent for each URL, for conditional GETs in this process.
 */
public class EtagCache {
    private final Map<String, String> etags = new HashMap<String, String>();

    public synchronized String geteTag(String url) {
        return etags.get(url);
    }

    public synchronized void put(String url, String etag) {
        etags.put(url, etag);
    }
}
