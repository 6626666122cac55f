package com.zalsavo.faar.service.profile;

import com.zalsavo.gojira.profile.ProfileManager;

/**
 * A profile service that the profile manager tells of each profile it stores.
 */
public interface ProfileProcessor extends ProfileService, ProfileManager.ProfileChangeListener {
}
