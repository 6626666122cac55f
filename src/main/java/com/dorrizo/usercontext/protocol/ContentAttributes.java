package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value attributes a campaign attaches to its content.
 */
public class ContentAttributes {

    private Map<String, String> attributes = new HashMap<String, String>();

    public void addStringAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * @return null if the key was not found
     */
    public String getStringAttribute(String key) {
        return attributes.get(key);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "ContentAttributes [attributes=" + attributes + "]";
    }
}
