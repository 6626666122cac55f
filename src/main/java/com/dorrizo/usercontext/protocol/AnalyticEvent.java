package com.dorrizo.usercontext.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * An event the app logs for analytics: a type, an optional time in epoch milliseconds and string
 * attributes.
 */
public class AnalyticEvent {

    private String type;
    private Long time;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * Read by AnalyticEventMapper through reflection, so its name must stay.
     */
    Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * An event is valid with a type and no null attribute key or value.
     *
     * @throws InvalidParameterException when an attribute key or value is null
     */
    public boolean checkValidity() throws GimbalException {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                throw new InvalidParameterException(ContextConnectorError.INVALID_ARGUMENTS);
            }
        }
        return type != null;
    }
}
