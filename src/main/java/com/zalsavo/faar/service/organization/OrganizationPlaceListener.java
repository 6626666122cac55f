package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;

import java.util.List;

/**
 * Told the full list of organization places whenever it is refreshed.
 */
public interface OrganizationPlaceListener {

	void onOrganizationPlacesUpdated(List<OrganizationPlace> places);
}
