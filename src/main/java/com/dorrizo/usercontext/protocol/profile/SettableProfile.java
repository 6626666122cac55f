package com.dorrizo.usercontext.protocol.profile;

/**
 * A Profile the SDK fills in; the app only gets the read-only Profile view.
 */
public class SettableProfile extends Profile {

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Keyed by the attribute's key, so a second attribute with the same key replaces the first.
     */
    public void addAttribute(ProfileAttribute attribute) {
        attributes.put(attribute.getKey(), attribute);
    }

    public void setCustomAttributes(CustomAttributes customAttributes) {
        this.customAttributes = customAttributes;
    }
}
