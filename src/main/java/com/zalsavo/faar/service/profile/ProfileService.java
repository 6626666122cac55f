package com.zalsavo.faar.service.profile;

import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.ProfileEngine;

/**
 * The user's interest profile: collection of the data it is made from, its generation from the
 * profile rules, and the profile and custom attributes the SDK shows.
 */
public interface ProfileService {
    /**
     * Makes a new profile while collection is enabled; does nothing otherwise.
     */
    void generateProfile() throws Exception;

    boolean isEnabled();

    void enableCollection();

    void disableCollection();

    /**
     * Stops collection and drops the collected data and the profile.
     */
    void disableAndClear();

    /**
     * The profile as the rules engine made it, or null.
     */
    Profile getGojiraProfile();

    /**
     * The profile as the SDK shows and sends it, or null.
     */
    Profile getProfile();

    CustomAttributes getCustomAttributes();

    void setCustomAttributes(CustomAttributes customAttributes);

    void setProfileEngine(ProfileEngine profileEngine);
}
