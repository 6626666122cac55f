/*
 * Publishes permission changes to listeners held in a PermissionChangeDispatcher, under a name
 * that only getName exposes. ContextConnectorImpl registers it with the core event processor, and
 * client listeners are added or removed through the dispatcher.
 */
package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ConnectorPermissionChangeNotifier;
import com.dorrizo.usercontext.internal.handlers.PermissionChangeDispatcher;

public final class PermissionChangeNotifier implements
		ConnectorPermissionChangeNotifier {

	private final String name;
	private final PermissionChangeDispatcher listeners;
	
	public PermissionChangeNotifier(String name, PermissionChangeDispatcher listeners) {
		this.name = name;
		this.listeners = listeners;
	}

	/**
	 * The Boolean goes to dispatch as given, including null.
	 */
	public final void notifyPermissionChange(Boolean enabled) {
		listeners.dispatch(enabled);
	}

	public final String getName() {
		return name;
	}

	@Override
	public final void addConnectorPermissionChangeListener(
			ConnectorPermissionChangeListener listener) {
		// Both add and remove delegate to the dispatcher, so duplicate handling is whatever it
		// does.
		listeners.addListener(listener);
	}

	@Override
	public final void removeConnectorPermissionChangeListener(
			ConnectorPermissionChangeListener listener) {
		listeners.removeListener(listener);
	}
}
