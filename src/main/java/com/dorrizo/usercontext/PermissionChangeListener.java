package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Implemented by the app to learn the SDK's permissions after they change.
 */
public interface PermissionChangeListener {

    void permissionChanged(ContextConnectorPermissions permissions);
}
