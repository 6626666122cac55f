package com.dorrizo.usercontext.internal.place.privateapi;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.dorrizo.usercontext.internal.listener.WeakListenerSet;

/**
 * The container's place notifier: passes each private place change or deletion to every
 * registered connector notifier.
 */
public class UserContextPlaceNotifierImpl implements UserContextPlaceListener {
	private static final PublicLogger logger = PublicLoggerFactory.getLogger(UserContextPlaceNotifierImpl.class);

	private final WeakListenerSet<UserContextPlaceListener> listeners = new WeakListenerSet<UserContextPlaceListener>();

	public void addListener(UserContextPlaceListener listener) {
		listeners.add(listener);
	}

	@Override
	public void notifyPlaceChanged(PrivatePlace privatePlace) {
		for (UserContextPlaceListener listener : listeners) {
			try {
				listener.notifyPlaceChanged(privatePlace);
			} catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}

	@Override
	public void notifyPlaceDeleted(Long id) {
		for (UserContextPlaceListener listener : listeners) {
			try {
				listener.notifyPlaceDeleted(id);
			} catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}
}
