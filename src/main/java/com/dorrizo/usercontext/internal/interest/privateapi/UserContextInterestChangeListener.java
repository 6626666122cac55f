package com.dorrizo.usercontext.internal.interest.privateapi;

import com.fenrirel.profile.Profile;

/**
 * Told when a new interest profile arrives.
 */
public interface UserContextInterestChangeListener {

	void notifyInterestChanged(Profile profile);
}
