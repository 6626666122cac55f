package com.zalsavo.faar.service;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ListenerSource that keeps its listeners and hands each published value to all of them. A
 * listener that throws is logged and does not stop the others.
 */
public class ListenerRegistry<T> implements ListenerSource<T> {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(ListenerRegistry.class);

    private final List<ValueListener<T>> listeners = new CopyOnWriteArrayList<ValueListener<T>>();

    @Override
    public void addListener(ValueListener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(T value) {
        for (ValueListener<T> listener : listeners) {
            try {
                listener.onValueReceived(value);
            } catch (Exception e) {
                logger.error("Listener failed: {}", listener.getClass().getSimpleName(), e);
            }
        }
    }
}
