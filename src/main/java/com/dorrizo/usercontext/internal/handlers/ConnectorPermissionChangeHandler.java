package com.dorrizo.usercontext.internal.handlers;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;

/**
 * Thread invariant: all the fields of this class are final <code>final</code>, so this
 * class can be safely published, so it is thread safe.
 */
final class ConnectorPermissionChangeHandler extends Handler implements ConnectorPermissionChangeListener {
    private final ConnectorPermissionChangeListener listener;

    public ConnectorPermissionChangeHandler(ConnectorPermissionChangeListener connectorPermissionChangeListener) {
        listener = connectorPermissionChangeListener;
    }

    /**
     * Posts to this handler's thread, so the listener runs there rather than on the caller's
     * thread.
     */
    @Override
    public final void permissionChanged(Boolean permission) {
        // No what code is set, so handleMessage treats every message it gets as a permission
        // change.
        Message message = Message.obtain();

        message.obj = permission;

        sendMessage(message);
    }

    @Override
    public final void handleMessage(Message message) {
        // Unboxing a null permission throws on the handler thread, not in the caller.
        boolean permission = (Boolean) message.obj;

        listener.permissionChanged(permission);
    }
}
