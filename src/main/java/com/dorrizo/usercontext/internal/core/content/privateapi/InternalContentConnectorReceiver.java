package com.dorrizo.usercontext.internal.core.content.privateapi;

import com.dorrizo.usercontext.ContextContentNotifier;
import com.dorrizo.usercontext.privateapi.ContextPermissionNotifier;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * One app's receiver of content and permission changes; passes them to the listeners the app
 * registered on it.
 */
public interface InternalContentConnectorReceiver extends ContextContentNotifier, ContextPermissionNotifier {

    void notifyContent(ContentEvent contentEvent);

    void notifyPermissionChanged(ContextConnectorPermissions permissions);
}
