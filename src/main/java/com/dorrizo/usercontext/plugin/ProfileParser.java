/*
 * Turns a profile's attribute map into display strings. For six fixed demographic names it keeps
 * the category key with the highest positive likelihood, prefixed with a label. For the
 * "Interests" attribute it sorts categories by falling likelihood and keeps those at or above 0.5.
 * Names missing from the map are left out.
 */
package com.dorrizo.usercontext.plugin;

import com.dorrizo.usercontext.protocol.profile.AttributeCategory;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.protocol.profile.ProfileAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ProfileParser {
    private Map<String, ProfileAttribute> attributes;
    private static final double INTEREST_LIKELIHOOD_THRESHOLD = 0.5;

    public ProfileParser(Profile profile) {
        attributes = profile.getAttributes();
    }

    public boolean isProfileValid() {
        // A profile counts as valid only when its map has at least one entry.
        return attributes.size() > 0;
    }

    public List<String> getDemographics() {
        List<String> demographics = new ArrayList<String>();
        demographics.add(getAttribute("Age: ", "Age"));
        demographics.add(getAttribute("Gender: ", "Gender"));
        demographics.add(getAttribute("Income: ", "Income"));
        demographics.add(getAttribute("Kids: ", "Kids"));
        demographics.add(getAttribute("Education: ", "Education"));
        demographics.add(getAttribute("Ethnicity: ", "Ethnicity"));

        // Drops every null, meaning each name that is absent, has no categories or has no category
        // above zero; with only Age and Gender present the list has two entries.
        demographics.removeAll(Collections.singleton(null));
        return demographics;
    }


    private String getAttribute(String axisName, String attributeName) {
        ProfileAttribute profileAttribute = attributes.get(attributeName);
        return validateAttributes(axisName, profileAttribute);
    }

    private String validateAttributes(String axisName, ProfileAttribute profileAttribute) {
        String returnValue = null;
        if (profileAttribute != null) {
            List<AttributeCategory> attributeCategories = profileAttribute.getAttributeCategories();
            if (!attributeCategories.isEmpty()) {
                String key = getAttributeWithHighestLikelihood(attributeCategories);
                if (key != null) {
                    // The empty string adds nothing, so the result is the label followed directly
                    // by the key, such as "Age: " plus the winning key.
                    returnValue = axisName + "" + key;
                }
            }
        }
        return returnValue;
    }

    public List<String> getInterests() {
        List<String> interestCategories = new ArrayList<>();
        // No "Interests" entry yields an empty list.
        ProfileAttribute profileAttribute = attributes.get("Interests");
        if (profileAttribute != null) {
            List<AttributeCategory> attributeCategories = profileAttribute.getAttributeCategories();
            interestCategories = sortInterestAttributeCategories(attributeCategories);
        }
        return interestCategories;
    }

    private List<String> sortInterestAttributeCategories(List<AttributeCategory> attributeCategories) {
        Comparator<AttributeCategory> compareAttributeCategory = new CompareAttributeCategory();
        // Collections.sort reorders the list it is given, not a copy.
        Collections.sort(attributeCategories, compareAttributeCategory);
        return filterInterestsOnThreshold(attributeCategories);
    }

    private List<String> filterInterestsOnThreshold(List<AttributeCategory> attributeCategories) {
        List<String> interestStrings = new ArrayList<>();
        for (AttributeCategory attributeCategory : attributeCategories) {
            // Inclusive: with likelihoods 0.9, 0.5 and 0.3 after sorting, the first two keys are
            // kept in that order.
            if (attributeCategory.getLikelihood() >= INTEREST_LIKELIHOOD_THRESHOLD) {
                interestStrings.add(attributeCategory.getKey());
            }
        }
        return interestStrings;
    }


    private String getAttributeWithHighestLikelihood(List<AttributeCategory> attributeCategories) {
        double currentHighestLikelihood = 0.0d;
        String currentKeyWithHighestLikelihood = null;

        for (AttributeCategory attributeCategory : attributeCategories) {
            // Strict comparison from 0.0: a tie keeps the earlier key, and if no likelihood is
            // above zero the result is null; for 0.4, 0.7, 0.7 the second category wins.
            if (attributeCategory.getLikelihood() > currentHighestLikelihood) {
                currentHighestLikelihood = attributeCategory.getLikelihood();
                currentKeyWithHighestLikelihood = attributeCategory.getKey();
            }
        }

        return currentKeyWithHighestLikelihood;
    }

    private class CompareAttributeCategory implements Comparator<AttributeCategory> {

        @Override
        public int compare(AttributeCategory lhs, AttributeCategory rhs) {
            // Returns 1 when lhs is less likely, so higher likelihoods sort first; for 0.3 against
            // 0.8 the 0.3 category goes after.
            return lhs.getLikelihood() < rhs.getLikelihood() ? 1 : (lhs.getLikelihood() > rhs.getLikelihood() ? -1 : 0);
        }

    }

}
