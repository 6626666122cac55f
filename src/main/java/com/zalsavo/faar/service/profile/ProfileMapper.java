package com.zalsavo.faar.service.profile;

import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;

/**
 * Copies the rules engine's profile into plain profile beans, the form the SDK shows and sends.
 */
public class ProfileMapper {

    public Profile map(Profile source) {
        if (source == null) {
            return null;
        }
        Profile profile = new Profile();
        profile.setCreationTime(source.getCreationTime());
        for (ProfileAttribute sourceAttribute : source.getAttributes().values()) {
            ProfileAttribute attribute = new ProfileAttribute();
            attribute.setKey(sourceAttribute.getKey());
            for (AttributeCategory sourceCategory : sourceAttribute.getAttributeCategories()) {
                AttributeCategory category = new AttributeCategory();
                category.setKey(sourceCategory.getKey());
                category.setLikelihood(sourceCategory.getLikelihood());
                attribute.addCategory(category);
            }
            profile.addAttribute(attribute);
        }
        CustomAttributes customAttributes = source.getCustomAttributes();
        if (customAttributes != null) {
            profile.setCustomAttributes(customAttributes);
        }
        return profile;
    }
}
