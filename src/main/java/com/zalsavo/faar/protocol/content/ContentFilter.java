package com.zalsavo.faar.protocol.content;

import java.util.HashMap;
import java.util.Map;

/**
 * Body of a content search: content matching any of these attribute values.
 */
public class ContentFilter {

    private Map<String, String> searchAttributes = new HashMap<String, String>();

    public Map<String, String> getSearchAttributes() {
        return searchAttributes;
    }

    public void setSearchAttributes(Map<String, String> searchAttributes) {
        this.searchAttributes = searchAttributes;
    }
}
