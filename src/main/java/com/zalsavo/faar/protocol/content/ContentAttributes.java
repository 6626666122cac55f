package com.zalsavo.faar.protocol.content;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value attributes of a piece of content (JSON field "attributes").
 */
public class ContentAttributes {

    private Map<String, String> attributes = new HashMap<String, String>();

    public void add(String key, String value) {
        attributes.put(key, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public int hashCode() {
        return (attributes == null) ? 0 : attributes.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ContentAttributes other = (ContentAttributes) obj;
        return attributes == null ? other.attributes == null : attributes.equals(other.attributes);
    }
}
