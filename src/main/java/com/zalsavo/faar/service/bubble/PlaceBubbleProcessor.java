package com.zalsavo.faar.service.bubble;

import com.ralrelix.android.util.SystemWrapper;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStore;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationFixProvider;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.user.UserDeletionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the organization places around the device from the server
 * (GET users/{id}/placebubble?latitude=..&longitude=..) and keeps them. A fix starts a new fetch
 * when location is permitted and there is no bubble yet, the device is more than 5 km from the last
 * bubble's center, or the last fetch is more than a day old.
 */
public final class PlaceBubbleProcessor implements CallbackRegistry, FixListener, UserDeletionListener {

	private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(PlaceBubbleProcessor.class);

	static final String LAST_FETCH_KEY = "PLACE_BUBBLE_LAST_FETCH";
	static final float REFETCH_DISTANCE_METERS = 5000f;
	static final long REFETCH_AGE_MILLIS = 24 * 60 * 60 * 1000L;

	private final UrlBuilder urlBuilder;
	private final PlaceBubbleCache cache;
	private final PlaceBubbleStore store;
	private final RestGetWorker<PlaceBubble> worker;
	private final KeyValueStore keyValueStore;
	private final List<OrganizationPlaceListener> listeners = new CopyOnWriteArrayList<OrganizationPlaceListener>();

	private GeofenceProcessor geofenceProcessor;
	private LocationFixProvider locationFixProvider;
	private volatile boolean fetching;

	public PlaceBubbleProcessor(UrlBuilder urlBuilder, PlaceBubbleCache cache, PlaceBubbleStore store,
			GeoDistance geoDistance, RestGetWorker<PlaceBubble> worker, KeyValueStore keyValueStore,
			SystemWrapper systemWrapper) {
		this.urlBuilder = urlBuilder;
		this.cache = cache;
		this.store = store;
		this.worker = worker;
		this.keyValueStore = keyValueStore;
	}

	@Override
	public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
		this.geofenceProcessor = geofenceProcessor;
	}

	public void setLocationFixProvider(LocationFixProvider locationFixProvider) {
		this.locationFixProvider = locationFixProvider;
	}

	@Override
	public void addListener(OrganizationPlaceListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public List<OrganizationPlace> getPlaces() {
		return cache.getPlaces();
	}

	@Override
	public OrganizationPlace getPlace(Long placeId) {
		return placeId == null ? null : cache.get(placeId);
	}

	@Override
	public void fetchPlaces(ServiceCallback<List<OrganizationPlace>> callback) {
		fetch(locationFixProvider == null ? null : locationFixProvider.getLastFix(), callback);
	}

	private void fetch(final LocationFix fix, final ServiceCallback<List<OrganizationPlace>> callback) {
		String segment = "placebubble";
		if (fix != null) {
			segment += "?latitude=" + fix.getLatitude() + "&longitude=" + fix.getLongitude();
		}
		String url = urlBuilder.buildUserUrl(segment);
		fetching = true;
		worker.get(url, PlaceBubble.class, new ServiceCallback<PlaceBubble>() {
			@Override
			public void success(PlaceBubble bubble) {
				fetching = false;
				List<OrganizationPlace> places = (bubble == null || bubble.getOrganizationPlaces() == null)
						? new ArrayList<OrganizationPlace>() : bubble.getOrganizationPlaces();
				cache.putPlaces(places);
				if (fix != null) {
					store.setCenter(fix);
				}
				keyValueStore.put(LAST_FETCH_KEY, System.currentTimeMillis());
				for (OrganizationPlaceListener listener : listeners) {
					listener.onOrganizationPlacesUpdated(places);
				}
				if (callback != null) {
					callback.success(places);
				}
			}

			@Override
			public void failure(int code, String message) {
				fetching = false;
				LOG.warn("Place bubble fetch failed: {} {}", code, message);
				if (callback != null) {
					callback.failure(code, message);
				}
			}
		});
	}

	@Override
	public boolean isRefetchDue(LocationFix fix, long now) {
		LocationFix center = store.getCenter();
		Long lastFetch = keyValueStore.get(LAST_FETCH_KEY);
		return center == null || lastFetch == null || now - lastFetch > REFETCH_AGE_MILLIS
				|| (fix != null && GeoDistance.distanceBetween(center, fix) > REFETCH_DISTANCE_METERS);
	}

	@Override
	public void notifyFix(LocationFix fix) {
		boolean permitted = geofenceProcessor == null || geofenceProcessor.isLocationPermitted();
		if (fix != null && permitted && !fetching && isRefetchDue(fix, System.currentTimeMillis())) {
			fetch(fix, null);
		}
	}

	@Override
	public void userDeleted() {
		cache.clear();
		store.clear();
		keyValueStore.remove(LAST_FETCH_KEY);
	}
}
