package com.dorrizo.usercontext.protocol.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's interest profile as the app sees it: attributes keyed by name (such as "Age" or
 * "Interests"), the app's own custom attributes and when the profile was made.
 */
public class Profile {

    protected long creationTime;
    protected final Map<String, ProfileAttribute> attributes = new HashMap<String, ProfileAttribute>();
    protected CustomAttributes customAttributes;

    public long getCreationTime() {
        return creationTime;
    }

    public Map<String, ProfileAttribute> getAttributes() {
        return attributes;
    }

    /**
     * @return null when no custom attributes are set
     */
    public CustomAttributes getCustomAttributes() {
        return customAttributes;
    }

    @Override
    public String toString() {
        return "Profile [creationTime=" + creationTime + ", attributes=" + attributes + ", customAttributes="
                + customAttributes + "]";
    }
}
