package com.dorrizo.usercontext.privateapi;

import com.dorrizo.usercontext.PermissionChangeListener;

/**
 * Registers and removes listeners for changes of the SDK's permissions.
 */
public interface ContextPermissionNotifier {

    void addPermissionChangeListener(PermissionChangeListener permissionChangeListener);

    void removePermissionChangeListener(PermissionChangeListener permissionChangeListener);
}
