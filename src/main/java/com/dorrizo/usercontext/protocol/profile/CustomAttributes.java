package com.dorrizo.usercontext.protocol.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * String attributes an app stores in the user's profile.
 */
public class CustomAttributes {

    private final Map<String, String> attributes = new HashMap<String, String>();

    public void addStringAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * @return null if the key was not found
     */
    public String getStringAttribute(String key) {
        return attributes.get(key);
    }

    public Iterable<String> keys() {
        return attributes.keySet();
    }

    @Override
    public String toString() {
        return "CustomAttributes [attributes=" + attributes + "]";
    }
}
