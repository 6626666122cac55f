package com.dorrizo.usercontext.internal.handlers;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.listener.ListenerStorage;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Content receiver of one app. Each listener is reached through a Handler built on the thread
 * that added it, so it is called back there.
 */
public final class ContentConnectorReceiver implements InternalContentConnectorReceiver {

    private final ListenerStorage<ContentListener> contentListeners = new ListenerStorage<ContentListener>();
    private final ListenerStorage<PermissionChangeListener> permissionListeners = new ListenerStorage<PermissionChangeListener>();

    @Override
    public final void notifyContent(ContentEvent contentEvent) {
        for (ContentListener handler : contentListeners) {
            handler.contentEvent(contentEvent);
        }
    }

    @Override
    public final void notifyPermissionChanged(ContextConnectorPermissions permissions) {
        for (PermissionChangeListener handler : permissionListeners) {
            handler.permissionChanged(permissions);
        }
    }

    @Override
    public final void addContentListener(ContentListener contentListener) {
        contentListeners.add(contentListener, new ContentEventHandler(contentListener));
    }

    @Override
    public final void removeContentListener(ContentListener contentListener) {
        contentListeners.remove(contentListener);
    }

    @Override
    public final void addPermissionChangeListener(PermissionChangeListener permissionChangeListener) {
        permissionListeners.add(permissionChangeListener, new PermissionChangeHandler(permissionChangeListener));
    }

    @Override
    public final void removePermissionChangeListener(PermissionChangeListener permissionChangeListener) {
        permissionListeners.remove(permissionChangeListener);
    }
}
