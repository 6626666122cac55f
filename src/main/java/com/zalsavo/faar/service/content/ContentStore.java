package com.zalsavo.faar.service.content;

import android.content.Context;

import com.zalsavo.faar.service.cache.privateapi.Cache;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

/**
 * Delivery records by campaign id, kept in the preferences file com.zalsavo.faar.cache.ContentRecord.
 * A record lives until its content expires.
 */
public class ContentStore extends ProcessorCache<ContentRecord> {

    public ContentStore(Context context) {
        super(context, "com.zalsavo.faar.cache.ContentRecord", ContentRecord.class);
    }

    /**
     * @param expiresMillis the content's expiry time (milliseconds since the epoch); 0 or null for
     *            content that does not expire
     */
    public void put(String campaignId, ContentRecord record, Long expiresMillis) {
        long lifetime = Cache.NO_EXPIRY;
        if (expiresMillis != null && expiresMillis > 0) {
            lifetime = Math.max(0, expiresMillis - System.currentTimeMillis());
        }
        getCache().put(generateKey(campaignId), record, lifetime);
    }
}
