package com.dorrizo.usercontext.internal;

import android.content.Context;

import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.place.PlaceEventNotifier;
import com.dorrizo.usercontext.internal.place.PlaceNotifier;
import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.privateapi.permission.PermissionProcessor;

/**
 * This class is responsible for building the various internal private classes
 * used for passing info around inside the Place Event connector layer.
 */
public class PlaceConnectorFactory {

	/**
	 * Each call returns a new notifier whose permission processor comes from
	 * GeoFencePluginFactory, so place notifications follow the geofence permission.
	 */
	public static PlaceNotifier buildPlaceNotifier(final Context context) {
		return new PlaceNotifier(new PrivatePlaceMapper(), GeoFencePluginFactory.getGeofencePermissionProcessor(context));
	}

	public static PlaceEventNotifier buildPlaceEventNotifier(final Context context) {
		return new PlaceEventNotifier(GeoFencePluginFactory.getGeofencePermissionProcessor(context));
	}

	/**
	 * Returns the permission processor for dealing with geoFence related functionality.
	 *
	 * @param context The context to make the place permission processor in.
	 * @return        Fully functional permission processor for Place functions.
	 */
	public static PermissionProcessor placePermissionProcessor(final Context context) {
		// Same source as the notifiers above, exposed only as the base PermissionProcessor type.
		return GeoFencePluginFactory.getGeofencePermissionProcessor(context);
	}

}
