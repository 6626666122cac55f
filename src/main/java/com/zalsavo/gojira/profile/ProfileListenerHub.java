package com.zalsavo.gojira.profile;

import com.fenrirel.profileengine.ProfileEngine;
import com.fenrirel.profileengine.ProfileListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The profile engine's listeners; each is told of every new profile.
 */
public class ProfileListenerHub {
    private final List<ProfileListener> listeners = new CopyOnWriteArrayList<ProfileListener>();

    public void addListener(ProfileListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProfileListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(ProfileEngine engine) {
        for (ProfileListener listener : listeners) {
            listener.onProfileUpdated(engine);
        }
    }
}
