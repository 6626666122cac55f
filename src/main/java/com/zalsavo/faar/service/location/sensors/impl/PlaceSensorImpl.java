package com.zalsavo.faar.service.location.sensors.impl;

import com.ralrelix.android.util.EventBus;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.geofence.GeofenceChecker;
import com.zalsavo.faar.service.location.sensors.PlaceSensor;
import com.zalsavo.faar.service.location.strategy.SpeedEstimator;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Measures the last fix against the monitored places (private places and the organization places
 * the filters allow). Reachability is the distance to the nearest fence; the time until reachable
 * is that distance, less the fix accuracy, at the estimated speed, capped at the longest interval.
 */
public final class PlaceSensorImpl implements PlaceSensor {

	private final GeofenceChecker geofenceChecker;
	private final SpeedEstimator speedEstimator;
	private final PlaceServiceBase placeService;
	private final CallbackRegistry organizationPlaces;
	private final PlaceMonitorFilters filters;

	private volatile LocationFix lastFix;

	public PlaceSensorImpl(EventBus eventBus, GeofenceChecker geofenceChecker, SpeedEstimator speedEstimator,
			PlaceEventSource placeEventSource, InterestsStore interestsStore, PlaceServiceBase placeService,
			CallbackRegistry organizationPlaces, PlaceMonitorFilters filters) {
		this.geofenceChecker = geofenceChecker;
		this.speedEstimator = speedEstimator;
		this.placeService = placeService;
		this.organizationPlaces = organizationPlaces;
		this.filters = filters;
	}

	@Override
	public void notifyFix(LocationFix fix) {
		if (fix != null) {
			lastFix = fix;
		}
	}

	private List<Place> monitoredPlaces() {
		List<Place> places = new ArrayList<Place>(placeService.getAllPlaces());
		for (Place place : organizationPlaces.getPlaces()) {
			if (filters.allowsPlace(place)) {
				places.add(place);
			}
		}
		return places;
	}

	@Override
	public float estimateReachability(LocationCache snapshot) {
		LocationFix fix = lastFix;
		float nearest = Float.MAX_VALUE;
		if (fix != null) {
			for (Place place : monitoredPlaces()) {
				nearest = Math.min(nearest, geofenceChecker.distanceToFence(place, fix));
			}
		}
		return nearest;
	}

	@Override
	public long secondsUntilReachable(LocationCache snapshot) {
		LocationFix fix = lastFix;
		if (fix == null) {
			return 0;
		}
		long maxSeconds = snapshot.getMaxInterval() / 1000L;
		float nearest = estimateReachability(snapshot);
		if (nearest == Float.MAX_VALUE) {
			return maxSeconds;
		}
		double meters = nearest - fix.getAccuracy();
		if (meters <= 0) {
			return 0;
		}
		double speed;
		try {
			speed = speedEstimator.estimateSpeed();
		} catch (NoSuchElementException e) {
			speed = SpeedEstimator.kmhToMps(40.0);
		}
		return (long) Math.min(maxSeconds, meters / Math.max(speed, 0.1));
	}
}
