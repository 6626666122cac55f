package com.zalsavo.faar.service.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listener list that holds its listeners weakly, so a listener nobody else keeps is dropped.
 * Iteration runs over a snapshot of the live listeners. start() runs when the first listener is
 * added and stop() when the last one is removed or collected, so a subclass attaches to its own
 * source only while someone listens.
 */
public class ListenerSupport<T> implements Iterable<T> {
    private final List<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();

    public synchronized void addListener(T listener) {
        if (listener == null || indexOf(listener) >= 0) {
            return;
        }
        listeners.add(new WeakReference<T>(listener));
        if (getListenerCount() == 1) {
            start();
        }
    }

    public synchronized void removeListener(T listener) {
        int index = indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
            purge();
            if (listeners.isEmpty()) {
                stop();
            }
        }
    }

    public synchronized int getListenerCount() {
        int count = 0;
        for (WeakReference<T> ref : listeners) {
            if (ref.get() != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Drops the references whose listener has been collected, and stops when none is left.
     */
    protected synchronized void cleanupDeadReferences() {
        if (!listeners.isEmpty() && purge() && listeners.isEmpty()) {
            stop();
        }
    }

    private boolean purge() {
        boolean removed = false;
        for (Iterator<WeakReference<T>> it = listeners.iterator(); it.hasNext();) {
            if (it.next().get() == null) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        List<T> live = new ArrayList<T>();
        for (WeakReference<T> ref : listeners) {
            T listener = ref.get();
            if (listener != null) {
                live.add(listener);
            }
        }
        return live.iterator();
    }

    public void start() {
    }

    public void stop() {
    }

    private int indexOf(T listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }
}
