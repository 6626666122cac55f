/*
 * Builds simulated place events from a protocol PlaceEvent and passes them to a scheduler, whose
 * pending flag turns simulation on and off. generatePlaceEvent converts the event type and fetches
 * the place from either the personal or the organization resolver. It then stores the event and
 * delay on the scheduler and asks the location monitor to recalculate its interval.
 */
package com.dorrizo.usercontext.privateapi.places;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.location.LocationMonitor;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.alarm.AlarmFixScheduler;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.dorrizo.usercontext.protocol.PlaceEvent;

public class GeofenceDebugProcessorImpl implements GeofenceDebugProcessor {
	private AlarmFixScheduler placeEventSimulator;
	private LocationMonitor geofenceRegistry;
	private CallbackRegistry organizationPlaceResolver;
	private PlaceServiceBase personalPlaceResolver;

	public GeofenceDebugProcessorImpl(AlarmFixScheduler placeEventSimulator,
			LocationMonitor geofenceRegistry, PlaceServiceBase personalPlaceResolver, CallbackRegistry organizationPlaceResolver) {
		this.placeEventSimulator = placeEventSimulator;
		this.geofenceRegistry = geofenceRegistry;
		this.personalPlaceResolver = personalPlaceResolver;
		this.organizationPlaceResolver = organizationPlaceResolver;
	}

	@Override
	public void placeEventSimulationOn() {
		placeEventSimulator.setPending(true);
	}

	@Override
	public void placeEventSimulationOff() {
		placeEventSimulator.setPending(false);
	}

	@Override
	public void generatePlaceEvent(PlaceEvent event, long delayMilliseconds) {
		PlaceEvent2 placeEvent = new PlaceEvent2();
		
		// Only the strings "AT" and "LEFT" set a type; any other value leaves the new event's type
		// unset.
		if ("AT".equals(event.getEventType())) {
			placeEvent.setEventType(PlaceEventType.AT);
		} else if ("LEFT".equals(event.getEventType())) {
			placeEvent.setEventType(PlaceEventType.LEFT);
		}

		// The place is fetched by id from the resolver that matches the place type; an
		// unrecognized place type leaves the place unset.
		if (PlaceEvent.PLACE_TYPE_PERSONAL.equals(event.getPlaceType())) {
			placeEvent.setPlace(personalPlaceResolver.getPlaceById(event.getPlaceId()));
		} else if (PlaceEvent.PLACE_TYPE_ORGANIZATION.equals(event.getPlaceType())) {
			placeEvent.setPlace(organizationPlaceResolver.getPlace(event.getPlaceId()));
		}

		placeEventSimulator.setPendingPlace(placeEvent);
		placeEventSimulator.setDelayMillis(delayMilliseconds);
		// Runs last, once the scheduler already holds the new event and delay.
		geofenceRegistry.recalcInterval();
	}
}
