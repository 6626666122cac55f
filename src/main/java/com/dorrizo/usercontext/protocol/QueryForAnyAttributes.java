package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Matches content carrying any of the given attribute values. getSearchAttributes is read by
 * reflection on the runtime class, so a subclass must declare it again.
 */
public class QueryForAnyAttributes extends Query {

    private final Map<String, String> searchAttributes = new HashMap<String, String>();

    public void addSearchAttribute(String key, String value) {
        searchAttributes.put(key, value);
    }

    protected Map<String, String> getSearchAttributes() {
        return searchAttributes;
    }
}
