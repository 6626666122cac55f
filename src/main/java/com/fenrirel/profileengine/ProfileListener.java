package com.fenrirel.profileengine;

/**
 * Told when the engine has made a new profile.
 */
public interface ProfileListener {

	void onProfileUpdated(ProfileEngine engine);
}
