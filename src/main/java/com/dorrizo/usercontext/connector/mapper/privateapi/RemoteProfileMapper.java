package com.dorrizo.usercontext.connector.mapper.privateapi;

import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.ProfileAttribute;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.protocol.profile.SettableProfile;

import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Converts external Profile models to the equivalent internal private API
 * counterparts and vice versa.
 *
 */
public class RemoteProfileMapper {

    /**
     * Maps a private Profile to a public Profile. This method ignores location
     * attributes. Categories with 0 likelihood are also omitted.
     *
     * @param profileIn
     *            a private profile
     * @return a public profile
     */
    public Profile map(
            com.fenrirel.profile.Profile profileIn) {
        // The creation time is copied first. The attribute and custom-attribute sections are each
        // skipped independently when their source is null.
        SettableProfile profileOut = new SettableProfile();

        profileOut.setCreationTime(profileIn.getCreationTime());
        Map<String, ProfileAttribute> attributes = profileIn.getAttributes();

        if (attributes != null) {
            Set<String> attributeKeys = attributes.keySet();

            if (attributeKeys != null) {
                // The check uses contains, so any key holding "location." anywhere is dropped, not
                // only keys that start with it.
                for (String attributeKey : attributeKeys) {

                    // ignore location attributes
                    if (!attributeKey.contains("location.")) {

                        ProfileAttribute attributeIn = attributes.get(attributeKey);
                        com.dorrizo.usercontext.protocol.profile.ProfileAttribute attributeOut = new com.dorrizo.usercontext.protocol.profile.ProfileAttribute();
                        attributeOut.setKey(attributeKey);

                        for (AttributeCategory categoryIn : attributeIn.getAttributeCategories()) {
                            // Only an exact zero is skipped. Any other likelihood is copied
                            // unchanged.
                            if (categoryIn.getLikelihood() == 0) {
                                // omit zero likelihood categories
                                continue;
                            }

                            com.dorrizo.usercontext.protocol.profile.AttributeCategory categoryOut = new com.dorrizo.usercontext.protocol.profile.AttributeCategory();
                            categoryOut.setKey(categoryIn.getKey());
                            categoryOut.setLikelihood(categoryIn
                                    .getLikelihood());

                            attributeOut.addCategory(categoryOut);
                        }

                        // An attribute whose categories all had zero likelihood is still added,
                        // just with no categories.
                        profileOut.addAttribute(attributeOut);
                    }
                }
            }
        }

        // Custom attributes are mapped even when the regular attributes were null. A null
        // custom-attribute set stays null.
        profileOut.setCustomAttributes(
                map(profileIn.getCustomAttributes()));
        return profileOut;
    }

    /**
     * This method converts private API custom attributes to public. Only
     * String values are supported; any other type throws an
     * UnsupportedOperationException.
     *
     * @param attributesIn
     *            some attributes
     * @return the same attributes for the public API
     */
    public CustomAttributes map(com.zalsavo.faar.protocol.profile.CustomAttributes attributesIn) {
        // Null in gives null out, whereas an empty input yields an empty CustomAttributes.
        if (attributesIn == null) {
            return null;
        }

        CustomAttributes attributesOut = new CustomAttributes();

        for (Map.Entry<String, Object> entryIn : attributesIn.getAttributes()
                .entrySet()) {
            final Object value = entryIn.getValue();
            // The first non-String value aborts the whole mapping, and the partly built result is
            // discarded.
            if (value instanceof String) {
                attributesOut.addStringAttribute(entryIn.getKey(),
                        (String) value);
            }
            else {
                throw new UnsupportedOperationException(
                        "Unsupported attribute type " + value.getClass());
            }
        }

        return attributesOut;
    }

    /**
     * Converts the fenrirel attribute type. Every key is read through getStringAttribute, so values
     * arrive as strings.
     */
    public CustomAttributes map(com.fenrirel.profile.CustomAttributes attributesIn) {
        if (attributesIn == null) {
            return null;
        }

        CustomAttributes attributesOut = new CustomAttributes();

        for (String key : attributesIn.keys()) {
            attributesOut.addStringAttribute(key, attributesIn.getStringAttribute(key));
        }
        return attributesOut;
    }

    /**
     * This method converts public API custom attributes to private, copying
     * them as String attributes.
     *
     * @param attributesIn
     *            some attributes
     * @return the same attributes for the private API
     */
    public com.fenrirel.profile.CustomAttributes map(CustomAttributes attributesIn) {
        // Null in gives null out. Every key is copied across as a string attribute.
        if (attributesIn == null) {
            return null;
        }

        com.fenrirel.profile.CustomAttributes attributesOut = new com.fenrirel.profile.CustomAttributes();

        for (String key : attributesIn.keys()) {
            attributesOut.addStringAttribute(key, attributesIn.getStringAttribute(key));
        }
        return attributesOut;
    }
}
