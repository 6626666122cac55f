package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.List;

/**
 * Told the full list of private places whenever one is added, changed or deleted.
 */
public interface PlaceListener2 {

	void onPrivatePlacesUpdated(List<PrivatePlace> places);
}
