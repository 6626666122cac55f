package com.zalsavo.faar.service.location.settings;

import com.zalsavo.faar.service.location.cache.LocationCache;

/**
 * The default location settings, read from nothing and stored nowhere.
 */
public final class DefaultLocationSettings extends LocationCache {

	public DefaultLocationSettings() {
		super();
	}
}
