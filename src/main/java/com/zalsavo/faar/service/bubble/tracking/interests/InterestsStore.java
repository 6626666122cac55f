package com.zalsavo.faar.service.bubble.tracking.interests;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ValueListener;
import com.zalsavo.faar.service.location.PlaceEventRecord;

import java.util.List;

/**
 * Keeps the events at organization places and passes each new one to its listeners.
 */
public interface InterestsStore {

	void setSyncer(InterestsSyncer syncer);

	void addListener(ValueListener<OrganizationPlaceEvent> listener);

	/**
	 * Stores the event; the callback receives the record.
	 */
	void logPlaceEvent(PlaceEventRecord record, ServiceCallback callback);

	/**
	 * @return the stored events, newest first
	 */
	List<OrganizationPlaceEvent> getLatestEvents();
}
