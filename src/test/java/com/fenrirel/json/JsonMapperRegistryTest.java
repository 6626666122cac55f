package com.fenrirel.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.zalsavo.faar.json.JsonMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile and custom attributes as ProfileManager persists them through this registry.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonMapperRegistryTest {

    @Test
    public void profileAndCustomAttributesSurvivePersistence() throws Exception {
        JsonMapper mapper = JsonMapperRegistry.getMapper();
        CustomAttributes custom = new CustomAttributes();
        custom.addStringAttribute("team", "blue");

        CustomAttributes read = mapper.readValue(CustomAttributes.class, mapper.writeValueAsString(custom));
        assertEquals("blue", read.getStringAttribute("team"));

        Profile profile = new Profile();
        profile.setCreationTime(99L);
        ProfileAttribute age = new ProfileAttribute();
        age.setKey("Age");
        AttributeCategory young = new AttributeCategory();
        young.setKey("25-34");
        young.setLikelihood(0.6);
        age.addCategory(young);
        profile.addAttribute(age);
        profile.setCustomAttributes(custom);

        Profile back = mapper.readValue(Profile.class, mapper.writeValueAsString(profile));
        assertEquals(99L, back.getCreationTime());
        assertEquals(0.6, back.getAttribute("Age").getCategory("25-34").getLikelihood(), 0);
        assertEquals(custom, back.getCustomAttributes());
        assertNull(mapper.readValue(CustomAttributes.class, "{}").getStringAttribute("team"));
    }
}
