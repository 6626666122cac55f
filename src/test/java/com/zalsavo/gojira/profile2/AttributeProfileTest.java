package com.zalsavo.gojira.profile2;

import static org.junit.Assert.assertEquals;

import com.fenrirel.profileengine.CategoryImpact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AttributeProfileTest {

    private static double likelihood(AttributeProfile profile, String category) {
        return profile.getAttribute("Gender").getCategory(category).getLikelihood();
    }

    @Test
    public void impactsWithExcludeListReduceTheOtherCategories() {
        AttributeProfile profile = new AttributeProfile();
        profile.addCategoryImpact("Gender", new CategoryImpact("male", 0.3));
        profile.addCategoryImpact("Gender", new CategoryImpact("female", 0.3));
        assertEquals(1.0, likelihood(profile, "female"), 1e-9);

        // Without an exclude list only the target moves (already certain here).
        profile.addImpactExcluding("Gender", new CategoryImpact("male", 0.5), null);
        assertEquals(1.0, likelihood(profile, "female"), 1e-9);

        // With one, every category not listed is scaled down by the impact.
        profile.addImpactExcluding("Gender", new CategoryImpact("male", 0.25), Arrays.asList("male"));
        assertEquals(0.75, likelihood(profile, "female"), 1e-9);
        assertEquals(1.0, likelihood(profile, "male"), 1e-9);

        // A category first seen now starts from the share still unclaimed.
        profile.addCategoryImpact("Gender", new CategoryImpact("other", 0.1));
        assertEquals(0.75, likelihood(profile, "other"), 1e-9);
    }
}
