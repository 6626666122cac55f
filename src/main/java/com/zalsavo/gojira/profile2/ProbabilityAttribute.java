/*
 * Tracks, for one attribute, a probability per category key, along with a remaining share that
 * starts at 1.0. Categories are created on first use and start at the current remaining share.
 * recordImpact adds an impact to one category. Unless the exclude list is null, it also shrinks
 * the remaining share and reduces each other category that is not excluded.
 */
package com.zalsavo.gojira.profile2;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.ProfileAttribute;
import com.fenrirel.profileengine.CategoryImpact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProbabilityAttribute extends ProfileAttribute {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(ProbabilityAttribute.class);

    private final Map<String, ImpactCategory> categories = new HashMap<String, ImpactCategory>();
    /**
     * Only shrinks, and only on impacts made with a non-null exclude list. It seeds each category
     * created later.
     */
    private double remainingProbability = 1.0d;

    @Override
    public AttributeCategory getCategory(String key) {
        return this.getOrCreateCategory(key);
    }

    public ProbabilityAttribute(String key) {
        this.setKey(key);
    }

    private ImpactCategory getOrCreateCategory(String key) {
        ImpactCategory category = this.categories.get(key);
        if (category == null) {
            // A late category inherits the shrunken share; after impacts of 0.25 and 0.2, a new
            // category starts at 0.6.
            category = new ImpactCategory(key, remainingProbability);
            this.categories.put(key, category);
            addCategory(category);
        }
        return category;
    }

    public final void recordImpact(CategoryImpact impact, List<String> excludeCategories) {
        logger.info("    attribute: " + this.getKey() + "  category: "
                + impact.getCategoryKey() + "  impact: " + impact.getProbability());

        this.applyImpact(impact.getCategoryKey(), impact.getProbability().doubleValue(), excludeCategories);
    }

    private void applyImpact(String categoryKey, double impact, List<String> excludeCategories) {
        // The target is created before the remaining share shrinks, so a new target starts from
        // the share as it stood before this impact.
        getOrCreateCategory(categoryKey).addImpact(impact);

        // With a null list only the target category changes. With any list, even an empty one, the
        // unclaimed share shrinks, e.g. 1.0 then impact 0.25 gives 0.75, then 0.2 gives 0.6. Every
        // category not listed, other than the one just hit, is then reduced.
        if (excludeCategories != null) {
            remainingProbability = remainingProbability * (1.0d - impact);
            // The loop covers every category created so far, including ones added by getCategory
            // or ensureCategory.
            for (ImpactCategory category : this.categories.values()) {
                if (!excludeCategories.contains(category.getKey()) && !categoryKey.equals(category.getKey())) {
                    category.reduceBy(impact);
                }
            }
        }
    }

    /**
     * Creates the category at the current remaining share if it is absent; an existing category is
     * left as it is.
     */
    public final void ensureCategory(String categoryKey) {
        this.getOrCreateCategory(categoryKey);
    }
}
