/*
 * Implements ContextPlaceConnector by forwarding calls to an InternalPlaceConnector, two notifiers
 * and a geofence permission processor, all built in the constructor from the application context.
 * Creating, updating, deleting and listing places, and querying events, are asynchronous and wrap
 * the caller's Callback in a MessageCallbackHandler. Monitoring switches, filters and permission
 * queries run synchronously. The public PlacePerformanceLevel is translated to the internal
 * battery-consumption enum before it is passed on. Two independent sets of monitoring methods are
 * exposed: one for monitoring when allowed and one for monitoring in the background.
 */
package com.dorrizo.usercontext.internal;

import android.content.Context;

import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.PlaceListener;
import com.dorrizo.usercontext.PlacePerformanceLevel;
import com.dorrizo.usercontext.internal.place.PlaceEventNotifier;
import com.dorrizo.usercontext.internal.place.PlaceNotifier;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnector;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnectorFactory;
import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.privateapi.util.MessageCallbackHandler;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

/**
 * This class provides an implementation of all the place methods on the ContextConnector
 *
 */
public class ContextPlaceConnectorImpl implements ContextPlaceConnector {

	/**
	 * The same notifier instances that hold listeners registered here are also handed to the
	 * internal connector's factory.
	 */
	private final PlaceNotifier placeNotifier;
	private final PlaceEventNotifier placeEventNotifier;
	private final InternalPlaceConnector internalPlaceConnector;
	/**
	 * Answers both the foreground and the background permission queries and keeps
	 * connector-permission listeners.
	 */
	private GeofencePermissionProcessor geofencePermissionProcessor;

	public ContextPlaceConnectorImpl(Context appContext) {
		// Both notifiers must exist before the internal connector is fetched, because its factory
		// takes them as arguments.
		placeNotifier = PlaceConnectorFactory.buildPlaceNotifier(appContext);
		placeEventNotifier =  PlaceConnectorFactory.buildPlaceEventNotifier(appContext);
		internalPlaceConnector = 
			InternalPlaceConnectorFactory.getInstance(appContext, placeNotifier, placeEventNotifier);
		geofencePermissionProcessor = GeoFencePluginFactory.getGeofencePermissionProcessor(appContext);
	}

	@Override
	public void createPlace(Place entity, Callback<Place> serviceCallback) {
		internalPlaceConnector.createPlace(entity, new MessageCallbackHandler<Place>(serviceCallback));
	}

	@Override
	public void updatePlace(Place entity, Callback<Place> serviceCallback) {
		internalPlaceConnector.updatePlace(entity, new MessageCallbackHandler<Place>(serviceCallback));
	}

	@Override
	public void deletePlace(Long id, Callback<Void> serviceCallback) {
		internalPlaceConnector.deletePlace(id, new MessageCallbackHandler<Void>(serviceCallback));
	}

	@Override
	public void allPlaces(Callback<List<Place>> serviceCallback) {
		internalPlaceConnector.allPlaces(new MessageCallbackHandler<List<Place>>(serviceCallback));
	}

	@Override
	public void allOrganizationPlaces(Callback<List<Place>> serviceCallback) {
		internalPlaceConnector.allOrganizationPlaces(new MessageCallbackHandler<List<Place>>(serviceCallback));
	}

	@Override
	public void allPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> serviceCallback) {
		internalPlaceConnector.allPrivatePointsOfInterest(new MessageCallbackHandler<List<PrivatePointOfInterest>>(serviceCallback));
	}

	@Override
	public void addPlaceListener(PlaceListener placeListener) {
		placeNotifier.addListener(placeListener);
	}

	@Override
	public void removePlaceListener(PlaceListener placeListener) {
		placeNotifier.removeListener(placeListener);
	}

	@Override
	public void addPlaceEventListener(PlaceEventListener listener) {
		placeEventNotifier.addListener(listener);
	}

	@Override
	public void removePlaceEventListener(PlaceEventListener listener) {
		placeEventNotifier.removeListener(listener);
	}

	@Override
	public void addConnectorPermissionChangeListener(
			ConnectorPermissionChangeListener connectorPermissionChangeListener) {
		geofencePermissionProcessor.addPermissionChangeListener(connectorPermissionChangeListener);
	}

	@Override
	public void removeConnectorPermissionChangeListener(
			ConnectorPermissionChangeListener connectorPermissionChangeListener) {
		geofencePermissionProcessor.removePermissionChangeListener(connectorPermissionChangeListener);
	}

	@Override
	public void setPerformanceLevel(PlacePerformanceLevel placePerformanceLevel) {
		// The level is converted through mapToInternalEnum first, so a null or unlisted level
		// throws before the internal connector is reached.
		internalPlaceConnector.setAllowableBatteryConsumption(mapToInternalEnum(placePerformanceLevel));
	}

	@Override
	public boolean isMonitoringPlacesWhenAllowed() {
		// Pairs with monitorPlacesWhenAllowed and dontMonitorPlacesWhenAllowed; background
		// monitoring has its own three methods further down.
		return internalPlaceConnector.isMonitoringPlaces();
	}

	@Override
	public void monitorPlacesWhenAllowed() {
		internalPlaceConnector.startMonitoringPlaces();
	}

	@Override
	public void dontMonitorPlacesWhenAllowed() {
		internalPlaceConnector.stopMonitoringPlaces();
	}
	
	/**
	 * Maps each of the three public levels to one internal level; for example,
	 * OPTIMIZED_PERFORMANCE_LOW_BATTERY_CONSUMPTION becomes LOW_BATTERY_CONSUMPTION. A null
	 * argument throws NullPointerException from the switch. Any constant not listed reaches the
	 * default and throws IllegalArgumentException carrying the constant's name.
	 */
	private AllowableLocationBatteryConsumptionInternal mapToInternalEnum(PlacePerformanceLevel placeExitAccuracy){
		switch (placeExitAccuracy) {
			case COARSE_PERFORMANCE_ULTRA_LOW_BATTERY_CONSUMPTION:
				return AllowableLocationBatteryConsumptionInternal.ULTRA_LOW_BATTERY_CONSUMPTION;
			case OPTIMIZED_PERFORMANCE_LOW_BATTERY_CONSUMPTION:
				return AllowableLocationBatteryConsumptionInternal.LOW_BATTERY_CONSUMPTION;
			case HIGH_PERFORMANCE_MODERATE_BATTERY_CONSUMPTION:
				return AllowableLocationBatteryConsumptionInternal.HIGH_BATTERY_CONSUMPTION;
			default:
				throw new IllegalArgumentException(placeExitAccuracy.name());
		}
	}

	@Override
	public boolean isMonitoringPlacesInBackground() {
		return internalPlaceConnector.isMonitoringPlacesInBackground();
	}

	@Override
	public void monitorPlacesInBackground() {
		internalPlaceConnector.monitorPlacesInBackground();		
	}

	@Override
	public void dontMonitorPlacesInBackground() {
		internalPlaceConnector.dontMonitorPlacesInBackground();
	}

	/**
	 * Still forwarded in full despite the deprecation, so existing callers keep receiving events.
	 */
	@Deprecated
	@Override
	public void requestLatestPlaceEvents(Callback<List<PlaceEvent>> serviceCallback) {
		internalPlaceConnector.requestLatestPlaceEvents(new MessageCallbackHandler<List<PlaceEvent>>(serviceCallback));
	}

	@Override
	public boolean isPermissionEnabled() {
		return geofencePermissionProcessor.isEnabled();
	}

	@Override
	public boolean isBackgroundPermissionEnabled() {
		// True only when the geofence processor reports background enabled, and that processor
		// returns false whenever its main permission is off.
		return geofencePermissionProcessor.isBackgroundEnabled();
	}

	@Override
	public void addPlaceMonitorFilter(ContextPlaceMonitoringFilter filter) {
		// Filters go straight to the internal connector; neither adding nor removing one is
		// checked against permission here.
		internalPlaceConnector.addPlaceMonitorFilter(filter);
	}
	
	@Override
	public void removePlaceMonitorFilter(ContextPlaceMonitoringFilter filter) {
		internalPlaceConnector.removePlaceMonitorFilter(filter);
	}

}
