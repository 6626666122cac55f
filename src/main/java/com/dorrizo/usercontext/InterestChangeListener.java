package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * Implemented by the app to receive updated interest profiles.
 */
public interface InterestChangeListener {

    /**
     * Callback is triggered when server returns new user interests.
     * A listener removed using {@link ContextInterestsConnector#removeInterestChangeListener(InterestChangeListener)} is no longer notified.
     * @param profile the updated profile
     */
    void interestChanged(Profile profile);
}
