package com.zalsavo.faar.service.util.privateapi;

import com.zalsavo.faar.json.JsonMapper;

/**
 * Creates the JSON mapper that reads error bodies.
 */
public final class ObjectMapperFactory {
    private ObjectMapperFactory() {
    }

    public static JsonMapper createWrapper() {
        return new JsonMapper();
    }
}
