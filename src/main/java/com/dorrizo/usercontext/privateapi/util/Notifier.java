/*
 * Base class for notifiers that keeps listeners in a ListenerStorage. Subclasses decide how a
 * single listener is added, and can use the protected overload to add one together with a helper
 * listener. Adding and removing lock on the notifier.
 */
package com.dorrizo.usercontext.privateapi.util;

import com.dorrizo.usercontext.internal.listener.ListenerStorage;

public abstract class Notifier<T> {
	
	private final ListenerStorage<T> listenerStorage = new ListenerStorage<T>();

	/**
	 ** Remove this listener from this notifier
	 **/
	public synchronized void removeListener(T listener) {
		listenerStorage.remove(listener);
	}

	/**
	 ** Remove all listeners from this notifier
	 **/
	public synchronized void removeAllListeners() {
		listenerStorage.clear();
	}

	protected Iterable<T> getListeners() {
		return getListenerStorage();
	}

	protected synchronized void addListener(T l, T helpListener) {
			getListenerStorage().add(l, helpListener);
	}

	public  ListenerStorage<T> getListenerStorage() {
		return listenerStorage;
	}

	public abstract void addListener(T l) ;
}
