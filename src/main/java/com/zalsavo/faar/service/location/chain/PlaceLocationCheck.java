package com.zalsavo.faar.service.location.chain;

import com.ralrelix.android.util.EventBus;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PowerLock;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.geofence.GeofenceChecker;
import com.zalsavo.faar.service.location.sensors.SensorEventSource;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.place.PlaceListener2;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.internal.place.PlaceMonitorFilters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The geofence decision, the last link of the chain. A monitored place is entered (AT) when a fix
 * is within its fence or close enough to it, and left (LEFT) once a fix is beyond its exit
 * threshold; between the two nothing changes. Places that disappear are left silently. When a
 * check is due it uses a fix younger than a minute; otherwise it asks the fix source for one and
 * stops the chain, holding a wake lock until the fix arrives. The new fix reaches the monitor
 * through its sensor scheduler, which has it checked here (checkFix). With no place to monitor it
 * asks for none, unless the place bubble is due: the bubble processor fetches it on that fix.
 */
public class PlaceLocationCheck implements PlaceCheckLink, LocationChecker, FixRequester, FixListener,
		PlaceListener2, OrganizationPlaceListener, UserDeletionListener {

	private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(PlaceLocationCheck.class);

	static final long FRESH_FIX_MILLIS = 60 * 1000L;

	private final PlaceDistanceChecker distanceChecker;
	private final SensorEventSource fixSource;
	private final PowerLock powerLock;
	private final PlaceServiceBase placeService;
	private final CallbackRegistry organizationPlaces;
	private final PlaceMonitorFilters filters;

	/** The places the device is at, by kind and id. */
	private final Set<String> currentPlaces = new HashSet<String>();

	private LocationFix lastFix;

	private boolean awaitingFix;

	public PlaceLocationCheck(PlaceDistanceChecker distanceChecker, SensorEventSource fixSource, PowerLock powerLock,
			EventBus eventBus, GeofenceChecker geofenceChecker, PlaceServiceBase placeService,
			CallbackRegistry organizationPlaces, PlaceMonitorFilters filters) {
		this.distanceChecker = distanceChecker;
		this.fixSource = fixSource;
		this.powerLock = powerLock;
		this.placeService = placeService;
		this.organizationPlaces = organizationPlaces;
		this.filters = filters;
		fixSource.addListener(this);
	}

	private static String key(Place place) {
		return (place instanceof OrganizationPlace ? "org:" : "private:") + place.getId();
	}

	private List<Place> monitoredPlaces() {
		List<Place> places = new ArrayList<Place>(placeService.getAllPlaces());
		for (OrganizationPlace place : organizationPlaces.getPlaces()) {
			if (filters.allowsPlace(place)) {
				places.add(place);
			}
		}
		return places;
	}

	@Override
	public void notifyFix(LocationFix fix) {
		boolean release;
		synchronized (this) {
			if (fix == null) {
				return;
			}
			lastFix = fix;
			release = awaitingFix;
			awaitingFix = false;
		}
		if (release) {
			powerLock.release();
		}
	}

	private synchronized LocationFix freshFix(long now) {
		return (lastFix != null && now - lastFix.getTime() < FRESH_FIX_MILLIS) ? lastFix : null;
	}

	@Override
	public boolean requestFix(LocationCache snapshot, List<PlaceEvent2> events) {
		if (monitoredPlaces().isEmpty() && currentPlacesEmpty() && !organizationPlaces.isRefetchDue(null, System.currentTimeMillis())) {
			LOG.debug("No places to monitor");
			return true;
		}
		LocationFix fix = freshFix(System.currentTimeMillis());
		if (fix != null) {
			checkFix(events, fix);
			return false;
		}
		// The wake lock is held until the fix arrives (or times out); the monitor checks the fix.
		// Both are set before the request, since the fix may arrive on another thread before it returns.
		synchronized (this) {
			awaitingFix = true;
		}
		powerLock.acquire();
		if (!fixSource.requestFix()) {
			LOG.debug("No location provider");
			synchronized (this) {
				awaitingFix = false;
			}
			powerLock.release();
			return true;
		}
		return false;
	}

	@Override
	public boolean check(LocationCache snapshot, List<PlaceEvent2> events) {
		return requestFix(snapshot, events);
	}

	private synchronized boolean currentPlacesEmpty() {
		return currentPlaces.isEmpty();
	}

	@Override
	public synchronized void checkFix(List<PlaceEvent2> events, LocationFix fix) {
		Long timestamp = Long.valueOf(fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis());
		Set<String> seen = new HashSet<String>();
		for (Place place : monitoredPlaces()) {
			String key = key(place);
			seen.add(key);
			boolean at = currentPlaces.contains(key);
			if (!at && distanceChecker.isWithin(place, fix)) {
				currentPlaces.add(key);
				events.add(new PlaceEvent2(place, PlaceEventType.AT, timestamp));
			} else if (at && distanceChecker.isBeyond(place, fix)) {
				currentPlaces.remove(key);
				events.add(new PlaceEvent2(place, PlaceEventType.LEFT, timestamp));
			}
		}
		currentPlaces.retainAll(seen);
	}

	@Override
	public void release(LocationCache snapshot) {
	}

	@Override
	public void prepare(LocationCache snapshot) {
	}

	@Override
	public synchronized void onPrivatePlacesUpdated(List<PrivatePlace> places) {
		Set<String> keys = new HashSet<String>();
		for (PrivatePlace place : places) {
			keys.add(key(place));
		}
		retainOfKind("private:", keys);
	}

	@Override
	public synchronized void onOrganizationPlacesUpdated(List<OrganizationPlace> places) {
		Set<String> keys = new HashSet<String>();
		for (OrganizationPlace place : places) {
			keys.add(key(place));
		}
		retainOfKind("org:", keys);
	}

	private void retainOfKind(String prefix, Set<String> keys) {
		for (String key : new ArrayList<String>(currentPlaces)) {
			if (key.startsWith(prefix) && !keys.contains(key)) {
				currentPlaces.remove(key);
			}
		}
	}

	@Override
	public synchronized void userDeleted() {
		currentPlaces.clear();
	}
}
