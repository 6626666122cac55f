package com.zalsavo.faar.service.bubble.tracking.interests;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ValueListener;
import com.zalsavo.faar.service.location.PlaceEventRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-only mode has no organization places, so there are no events to keep.
 */
public final class ClientOnlyInterestsStore implements InterestsStore {

	@Override
	public void setSyncer(InterestsSyncer syncer) {
	}

	@Override
	public void addListener(ValueListener<OrganizationPlaceEvent> listener) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void logPlaceEvent(PlaceEventRecord record, ServiceCallback callback) {
		if (callback != null) {
			callback.success(record);
		}
	}

	@Override
	public List<OrganizationPlaceEvent> getLatestEvents() {
		return new ArrayList<OrganizationPlaceEvent>();
	}
}
