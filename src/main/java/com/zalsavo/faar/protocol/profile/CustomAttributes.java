package com.zalsavo.faar.protocol.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom attributes as the service exchanges them (JSON field "attributes"). Kept apart from
 * com.fenrirel.profile.CustomAttributes: the mappers take both.
 */
public class CustomAttributes {

    private Map<String, Object> attributes = new HashMap<String, Object>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
