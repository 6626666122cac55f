package com.dorrizo.usercontext.privateapi.util;

/**
 * Something listeners can be added to and removed from.
 */
public interface Listenee<T> {

	void addListener(T listener);

	void removeListener(T listener);
}
