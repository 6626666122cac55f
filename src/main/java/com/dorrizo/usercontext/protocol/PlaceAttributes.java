package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Key/value attributes of a place. Equality and hash depend only on the attribute map.
 */
public class PlaceAttributes {

    private final Map<String, String> attributes = new HashMap<String, String>();

    /**
     * Copies the given entries; later changes to the argument don't affect this object.
     */
    public PlaceAttributes(Map<String, String> attributes) {
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    public Set<String> keySet() {
        return attributes.keySet();
    }

    /**
     * @return null if the key was not found
     */
    public String get(String key) {
        return attributes.get(key);
    }

    public void set(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return "PlaceAttributes [placeAttributeList=" + attributes + "]";
    }

    @Override
    public int hashCode() {
        return attributes.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return attributes.equals(((PlaceAttributes) obj).attributes);
    }
}
