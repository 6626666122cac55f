package com.dorrizo.usercontext.internal.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Listeners held weakly, so the container's notifiers do not keep a connector's notifier alive
 * after the connector is dropped. Iteration runs over a snapshot of the live ones.
 */
public final class WeakListenerSet<T> implements Iterable<T> {

	private final Map<T, Boolean> listeners = new WeakHashMap<T, Boolean>();

	public synchronized void add(T listener) {
		listeners.put(listener, Boolean.TRUE);
	}

	@Override
	public Iterator<T> iterator() {
		List<T> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<T>(listeners.keySet());
		}
		snapshot.removeAll(Collections.singleton(null));
		return snapshot.iterator();
	}
}
