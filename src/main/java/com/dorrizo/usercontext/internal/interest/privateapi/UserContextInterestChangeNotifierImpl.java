package com.dorrizo.usercontext.internal.interest.privateapi;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.profile.Profile;
import com.dorrizo.usercontext.internal.listener.WeakListenerSet;

/**
 * The container's interest notifier: passes each new profile to every registered connector
 * notifier.
 */
public class UserContextInterestChangeNotifierImpl implements UserContextInterestChangeListener {
	private static final PublicLogger logger = PublicLoggerFactory.getLogger(UserContextInterestChangeNotifierImpl.class);

	private final WeakListenerSet<UserContextInterestChangeListener> listeners = new WeakListenerSet<UserContextInterestChangeListener>();

	public void addListener(UserContextInterestChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void notifyInterestChanged(Profile profile) {
		for (UserContextInterestChangeListener listener : listeners) {
			try {
				listener.notifyInterestChanged(profile);
			} catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}
}
