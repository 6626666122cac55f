package com.zalsavo.faar.service.cache.privateapi;

import com.zalsavo.faar.json.CacheEntryMapper;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;

import org.json.JSONObject;

/**
 * Turns a CacheEntry into JSON text and back. The value is read as the given class through the
 * protocol mapper, so protocol beans keep their typed lists.
 */
public class CacheEntrySerializerNew<T> {

    private final CacheEntryMapper<T> entryMapper;
    private final JsonMapper jsonMapper = ProtocolMapperFactory.create();

    public CacheEntrySerializerNew(Class<T> valueClass) {
        entryMapper = new CacheEntryMapper<T>(valueClass);
    }

    public String serialize(CacheEntry<T> entry) {
        try {
            return jsonMapper.writeValueAsString(entry);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot serialize cache entry " + entry.getKey(), e);
        }
    }

    /**
     * Text that cannot be read gives null, as if the entry were absent.
     */
    @SuppressWarnings("unchecked")
    public CacheEntry<T> deserialize(String json) {
        try {
            return (CacheEntry<T>) jsonMapper.read(entryMapper, new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
