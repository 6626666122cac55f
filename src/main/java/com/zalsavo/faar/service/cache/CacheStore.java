/*
 * Defines a string-keyed store of CacheEntry values with lookup, insert, remove, full clear, an
 * entry count and a bulk read of every entry.
 */
package com.zalsavo.faar.service.cache;

import com.zalsavo.faar.service.cache.privateapi.CacheEntry;

import java.util.Collection;

public interface CacheStore<T> {

	void clear();

	CacheEntry<T> get(String key);

	void put(String key, CacheEntry<T> value);

	void remove(String key);

	int size2();
	
	Collection<CacheEntry<T>> getAll2();

}
