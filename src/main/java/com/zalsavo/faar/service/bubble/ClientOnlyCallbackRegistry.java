package com.zalsavo.faar.service.bubble;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client-only mode has no server and so no organization places: fetching reports an empty list.
 */
public final class ClientOnlyCallbackRegistry implements CallbackRegistry {

	@Override
	public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
	}

	@Override
	public void addListener(OrganizationPlaceListener listener) {
	}

	@Override
	public void fetchPlaces(ServiceCallback<List<OrganizationPlace>> callback) {
		if (callback != null) {
			callback.success(new ArrayList<OrganizationPlace>());
		}
	}

	@Override
	public List<OrganizationPlace> getPlaces() {
		return Collections.emptyList();
	}

	@Override
	public OrganizationPlace getPlace(Long placeId) {
		return null;
	}

	@Override
	public boolean isRefetchDue(LocationFix fix, long now) {
		return false;
	}
}
