package com.dorrizo.usercontext;

/**
 * Implemented by the app to learn when a connector's permission is switched on or off.
 */
public interface ConnectorPermissionChangeListener {

    void permissionChanged(Boolean enabled);
}
