/*
 * Stores the geofence permission and a separate background-geofence flag in the processor's shared
 * preferences, under the keys defined here. Background use counts as enabled only when the main
 * permission is on and the stored flag is true, which it is by default. Every change notification
 * also goes to the backward-compatible permission notifier. A missing permission is reported with
 * the location-specific error.
 */
package com.dorrizo.usercontext.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.dorrizo.usercontext.privateapi.permission.PermissionProcessor;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.NoPermissionException;

/**
 * GeofencePermissionProcessor provides supports for permission processing for geofence related
 * functions on the ContextConnector
 *
 */
public class GeofencePermissionProcessor extends PermissionProcessor {
	/**
	 * Keys in the sharedPreferences inherited from PermissionProcessor; the main key is passed to
	 * the superclass, and the background key is read and written only in this class.
	 */
	private static final String GEOFENCE_BACKGROUND_PERMISSION = "GEOFENCE_BG_PERMISSION";
	private static final String GEOFENCE_PERMISSION = "GEOFENCE_PERMISSION";

	public GeofencePermissionProcessor(final Context appContext) {
		super(appContext, GEOFENCE_PERMISSION);
		UserContextProperties properties = GeoFencePluginFactory.getUserContextProperties(appContext);
		// When background geofencing is disabled in the properties, the flag is forced to false on
		// each construction, without notifying listeners.
		if (properties.isBackgroundGeofencingDisabled()) {
			setMyBackgroundEnabled(false);
		}
	}
	
	@Override
	protected void notifyChange(boolean isEnabled) {
		super.notifyChange(isEnabled);
		BackwardsCompatibleProcessorFactoryHidingPlace.get()
			.getBackwardCompatiblePermissionChangeNotifier().notifyPermissionChanged();
	}
	
	public void setBackgroundEnabled(boolean b) {
		// Writes and notifies only on an actual change; notifyChange receives the main enabled
		// state, not the new background value.
		if (b != isMyBackgroundEnabled()) {
			setMyBackgroundEnabled(b);
			notifyChange(isEnabled());
		}
	}
	
	protected void setMyBackgroundEnabled(boolean b) {
		final SharedPreferences.Editor localEditor = sharedPreferences.edit();
		localEditor.putBoolean(GEOFENCE_BACKGROUND_PERMISSION, b);
	    localEditor.commit();		
	}
	
	public boolean isBackgroundEnabled() {
		// Example: with the main permission off the result is false whatever is stored; with it on
		// and no stored flag, the result is true, the default in isMyBackgroundEnabled.
		if (!isEnabled()) { return false; }
		return isMyBackgroundEnabled();
	}

	public boolean isMyBackgroundEnabled() {
		return sharedPreferences.getBoolean(GEOFENCE_BACKGROUND_PERMISSION, true);
	}
	
	@Override
	public void checkPermission() throws AppNotEnabledException, NoPermissionException {
		try {
			super.checkPermission();
		} catch (NoPermissionException e) {
			// The original exception is replaced by one carrying the location error, while
			// AppNotEnabledException passes through unchanged.
			throw new NoPermissionException(ContextConnectorError.NO_LOCATION_PERMISSION);
		}
	}
	
}
