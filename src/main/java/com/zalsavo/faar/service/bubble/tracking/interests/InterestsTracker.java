package com.zalsavo.faar.service.bubble.tracking.interests;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.ListenerRegistry;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.PlaceEventRecord;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.dorrizo.usercontext.connector.mapper.privateapi.PlaceEventMapper;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

import java.util.List;

/**
 * Server-mode store of organization place events: caches each event, passes it to the listeners
 * (the content manager fetches the place's content) and to the connector's place event notifier.
 */
public final class InterestsTracker extends ListenerRegistry<OrganizationPlaceEvent>
		implements InterestsStore, UserDeletionListener {

	private final InterestsCache cache;
	private final UserContextPlaceEventNotifierImpl placeEventNotifier;
	private final PlaceEventMapper placeEventMapper;
	private InterestsSyncer syncer;

	public InterestsTracker(InterestsCache cache, EventLogProcessor eventLog,
			UserContextPlaceEventNotifierImpl placeEventNotifier, PlaceEventMapper placeEventMapper) {
		this.cache = cache;
		this.placeEventNotifier = placeEventNotifier;
		this.placeEventMapper = placeEventMapper;
	}

	@Override
	public void setSyncer(InterestsSyncer syncer) {
		this.syncer = syncer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void logPlaceEvent(PlaceEventRecord record, ServiceCallback callback) {
		OrganizationPlaceEvent event = new OrganizationPlaceEvent();
		event.setOrganizationId(record.getPlace().getOrganizationId());
		event.setPlaceId(record.getPlace().getId());
		event.setType(record.getEventType().name());
		event.setTime(record.getTimestamp());
		cache.putEvent(event);
		notifyListeners(event);
		placeEventNotifier.notifyPlaceEvent(placeEventMapper.map(event, record.getPlace()));
		if (callback != null) {
			callback.success(record);
		}
	}

	@Override
	public List<OrganizationPlaceEvent> getLatestEvents() {
		return cache.getEvents();
	}

	@Override
	public void userDeleted() {
		cache.clear();
	}
}
