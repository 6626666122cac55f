/*
 * Queues listeners that arrive before a Listenee exists and hands them to it, in the order they
 * were added, on startupComplete. After that, adds and removes go straight to the Listenee, and
 * all three methods share the instance lock.
 */
package com.dorrizo.usercontext.privateapi.util;

import java.util.ArrayList;
import java.util.List;

public class PendingListenerManager<T> {

	private List<T> pendingListeners;
	private Listenee<T> listenee;

	public synchronized void addListener(T l) {
		if (listenee != null) {
			listenee.addListener(l);
		} else {
			if (pendingListeners == null) {
				pendingListeners = new ArrayList<T>();
			}
			pendingListeners.add(l);
		}
	}

	public synchronized void removeListener(T l) {
		if (listenee != null) {
			listenee.removeListener(l);
		} else if (pendingListeners != null) {
			pendingListeners.remove(l);
		}
	}

	public synchronized void startupComplete(Listenee<T> listenee) {
		this.listenee = listenee;
		if (pendingListeners != null) {
			for (T l : pendingListeners) {
				listenee.addListener(l);
			}
			pendingListeners = null;
		}
	}
}
