package com.dorrizo.usercontext.internal.core;

/**
 * Routes feature switches (such as "SUBSCRIPTION") to the permission notifiers of the same name.
 */
public interface CoreHandler {

    void addListener(PermissionChangeNotifier notifier);

    void setFeatureEnabled(String name, boolean enabled);
}
