package com.dorrizo.usercontext.internal.core.content.privateapi;

import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * The container's side of content delivery: takes content and permission changes and hands them to
 * every registered receiver.
 */
public interface UserContextContentEventListener {

    void notifyContent(ContentEvent contentEvent);

    void notifyPermissionChanged();

    void addListener(InternalContentConnectorReceiver receiver);
}
