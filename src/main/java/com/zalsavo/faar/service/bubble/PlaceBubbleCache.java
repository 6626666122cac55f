package com.zalsavo.faar.service.bubble;

import android.content.Context;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization places of the last place bubble, by place id.
 */
public final class PlaceBubbleCache extends ProcessorCache<OrganizationPlace> {

	public PlaceBubbleCache(Context context) {
		super(context, "com.zalsavo.faar.cache.OrganizationPlace", OrganizationPlace.class);
	}

	public List<OrganizationPlace> getPlaces() {
		return new ArrayList<OrganizationPlace>(getAll());
	}

	/**
	 * Replaces the held places with these.
	 */
	public void putPlaces(List<OrganizationPlace> places) {
		clear();
		for (OrganizationPlace place : places) {
			getCache().put(generateKey(place.getId()), place);
		}
	}
}
