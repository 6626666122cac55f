package com.zalsavo.gojira.profile2;

import com.ralrelix.logging.PrivateLoggerFactory;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.fenrirel.profileengine.CategoryImpact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its own key-to-attribute map next to the base profile's list, so each key is registered
 * with the base class exactly once.
 */
public class AttributeProfile extends Profile {
    private final Map<String, ProbabilityAttribute> attributes = new HashMap<String, ProbabilityAttribute>();

    static {
        // Registers the class with the private logger factory.
        PrivateLoggerFactory.getLogger(AttributeProfile.class);
    }

    /**
     * Get the profile attribute for the given key. Creates and adds a new profile attribute if none
     * exists for the given key.
     *
     * @param eventType key to get or create the attribute for.
     * @return attribute for the given key.
     */
    @Override
    public ProfileAttribute getAttribute(String eventType) {
        return getOrCreateAttribute(eventType);
    }

    private ProbabilityAttribute getOrCreateAttribute(String key) {
        ProbabilityAttribute attribute = attributes.get(key);
        if (attribute == null) {
            attribute = new ProbabilityAttribute(key);
            this.attributes.put(attribute.getKey(), attribute);
            // Registering here, only on creation, keeps the map and the base profile in step; a
            // repeat call for the same key never adds it twice.
            addAttribute(attribute);
        }
        return attribute;
    }

    public final void addImpactExcluding(String attributeKey, CategoryImpact impact, List<String> excludeCategories) {
        this.getOrCreateAttribute(attributeKey).recordImpact(impact, excludeCategories);
    }

    /**
     * Only makes sure the category exists; the impact's probability is not applied and no other
     * category changes.
     */
    public final void addCategoryImpact(String attributeKey, CategoryImpact impact) {
        this.getOrCreateAttribute(attributeKey).ensureCategory(impact.getCategoryKey());
    }
}
