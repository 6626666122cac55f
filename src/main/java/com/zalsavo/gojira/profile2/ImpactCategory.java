package com.zalsavo.gojira.profile2;

import com.fenrirel.profile.AttributeCategory;

/**
 * A category whose likelihood is built up from rule impacts, each a probability from 0 to 1.
 */
public class ImpactCategory extends AttributeCategory {

    public ImpactCategory(String key, double probability) {
        setKey(key);
        setLikelihood(probability);
    }

    /**
     * Combines an impact as a further independent chance: 0.5 and an impact of 0.5 give 0.75.
     */
    public final void addImpact(double impact) {
        setLikelihood(getLikelihood() + (1.0d - getLikelihood()) * impact);
    }

    /**
     * Scales the likelihood down by the share another category claimed: 0.5 reduced by 0.2
     * gives 0.4.
     */
    public final void reduceBy(double impact) {
        setLikelihood(getLikelihood() * (1.0d - impact));
    }
}
