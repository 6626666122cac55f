package com.zalsavo.faar.service.bubble;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;

import java.util.List;

/**
 * The organization places around the device (the "place bubble"): fetched on request, kept
 * locally, and announced to listeners whenever they change.
 */
public interface CallbackRegistry {

	void setGeofenceProcessor(GeofenceProcessor geofenceProcessor);

	void addListener(OrganizationPlaceListener listener);

	/**
	 * Refreshes the places and reports them to the callback.
	 */
	void fetchPlaces(ServiceCallback<List<OrganizationPlace>> callback);

	/**
	 * @return the places held now
	 */
	List<OrganizationPlace> getPlaces();

	/**
	 * @return the place held with this id, or null
	 */
	OrganizationPlace getPlace(Long placeId);

	/**
	 * @return whether a fix at this time starts a fetch of the places; with no fix, whether any fix
	 *         does (none fetched yet, or the last fetch is due)
	 */
	boolean isRefetchDue(LocationFix fix, long now);
}
