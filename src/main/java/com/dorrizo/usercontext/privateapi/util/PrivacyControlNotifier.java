package com.dorrizo.usercontext.privateapi.util;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners, on the caller's thread, that a privacy control was switched.
 */
public class PrivacyControlNotifier {

	private static final PublicLogger logger = PublicLoggerFactory.getLogger(PrivacyControlNotifier.class);

	private final CopyOnWriteArrayList<ConnectorPermissionChangeListener> listeners = new CopyOnWriteArrayList<ConnectorPermissionChangeListener>();

	public void addListener(ConnectorPermissionChangeListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(ConnectorPermissionChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A listener that throws is logged and the rest are still told.
	 */
	public void notifyListeners(boolean enabled) {
		for (ConnectorPermissionChangeListener listener : listeners) {
			try {
				listener.permissionChanged(enabled);
			} catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}
}
