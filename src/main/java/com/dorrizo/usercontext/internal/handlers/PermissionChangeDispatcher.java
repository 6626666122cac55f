package com.dorrizo.usercontext.internal.handlers;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.internal.listener.ListenerStorage;

/**
 * Sends permission changes to each listener on the thread that added it, through a
 * ConnectorPermissionChangeHandler built at add time (that thread needs a Looper).
 */
public final class PermissionChangeDispatcher {

    private final ListenerStorage<ConnectorPermissionChangeListener> listeners = new ListenerStorage<ConnectorPermissionChangeListener>();

    public final void addListener(ConnectorPermissionChangeListener listener) {
        listeners.add(listener, new ConnectorPermissionChangeHandler(listener));
    }

    public final void removeListener(ConnectorPermissionChangeListener listener) {
        listeners.remove(listener);
    }

    public final void dispatch(Boolean enabled) {
        for (ConnectorPermissionChangeListener handler : listeners) {
            handler.permissionChanged(enabled);
        }
    }
}
