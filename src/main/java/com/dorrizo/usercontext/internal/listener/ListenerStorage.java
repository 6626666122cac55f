package com.dorrizo.usercontext.internal.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each listener with the helper that stands in for it. Iteration yields the helpers, in the
 * order they were added, over a snapshot, so listeners may be added or removed while it runs.
 */
public class ListenerStorage<T> implements Iterable<T> {

	private final Map<T, T> helpers = new LinkedHashMap<T, T>();

	/**
	 * Adding a listener again replaces its helper.
	 */
	public synchronized void add(T listener, T helper) {
		helpers.put(listener, helper);
	}

	/**
	 * Removal is keyed by the original listener, not by its helper.
	 */
	public synchronized void remove(T listener) {
		helpers.remove(listener);
	}

	public synchronized void clear() {
		helpers.clear();
	}

	@Override
	public Iterator<T> iterator() {
		List<T> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<T>(helpers.values());
		}
		return snapshot.iterator();
	}
}
