package com.dorrizo.usercontext.protocol.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * One axis of the profile (such as "Gender") with the likelihood of each of its categories.
 */
public class ProfileAttribute {

    private String key;
    private final List<AttributeCategory> attributeCategories = new ArrayList<AttributeCategory>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The live, mutable list; callers may sort it in place.
     */
    public List<AttributeCategory> getAttributeCategories() {
        return attributeCategories;
    }

    public void addCategory(AttributeCategory category) {
        attributeCategories.add(category);
    }

    @Override
    public String toString() {
        return "ProfileAttribute [key=" + key + ", attributeCategories=" + attributeCategories + "]";
    }
}
