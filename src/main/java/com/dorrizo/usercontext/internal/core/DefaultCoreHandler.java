package com.dorrizo.usercontext.internal.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the notifiers and tells those whose name matches a switched feature.
 */
public class DefaultCoreHandler implements CoreHandler {

    private final CopyOnWriteArrayList<PermissionChangeNotifier> notifiers = new CopyOnWriteArrayList<PermissionChangeNotifier>();

    @Override
    public void addListener(PermissionChangeNotifier notifier) {
        notifiers.addIfAbsent(notifier);
    }

    @Override
    public void setFeatureEnabled(String name, boolean enabled) {
        for (PermissionChangeNotifier notifier : notifiers) {
            if (notifier.getName().equals(name)) {
                notifier.notifyPermissionChange(enabled);
            }
        }
    }
}
