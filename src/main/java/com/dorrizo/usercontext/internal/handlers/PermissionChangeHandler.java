package com.dorrizo.usercontext.internal.handlers;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Thread invariant: all the fields of this class are final <code>final</code>, so this
 * class can be safely published, so it is thread safe.
 */
final class PermissionChangeHandler extends Handler implements PermissionChangeListener {
    private final PermissionChangeListener listener;

    /**
     * Handler binds to the Looper of the constructing thread, so create this on the thread that
     * should run the listener.
     */
    public PermissionChangeHandler(PermissionChangeListener permissionChangeListener) {
        this.listener = permissionChangeListener;
    }

    @Override
    public final void permissionChanged(ContextConnectorPermissions contextConnectorPermissions) {
        // Re-posts the change so the listener is called later on this handler's thread, not
        // synchronously.
        Message message = Message.obtain();

        message.what = 1;
        message.obj = contextConnectorPermissions;

        sendMessage(message);
    }

    @Override
    public final void handleMessage(Message message) {
        // Must match the code set in permissionChanged; other messages are ignored.
        if (message.what == 1) {
            ContextConnectorPermissions contextConnectorPermissions = (ContextConnectorPermissions) message.obj;
            listener.permissionChanged(contextConnectorPermissions);
        }
    }
}
