package com.dorrizo.usercontext;

/**
 * Registers and removes listeners told when a connector's permission changes.
 */
public interface ConnectorPermissionChangeNotifier {

    void addConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener);

    void removeConnectorPermissionChangeListener(ConnectorPermissionChangeListener listener);
}
