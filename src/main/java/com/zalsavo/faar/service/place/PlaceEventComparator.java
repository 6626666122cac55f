package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;

import java.util.Comparator;

/**
 * Newest event first; events without a time come last.
 */
public final class PlaceEventComparator implements Comparator<PrivatePlaceEvent> {

	@Override
	public int compare(PrivatePlaceEvent first, PrivatePlaceEvent second) {
		long firstTime = first.getTime() == null ? Long.MIN_VALUE : first.getTime();
		long secondTime = second.getTime() == null ? Long.MIN_VALUE : second.getTime();
		return Long.compare(secondTime, firstTime);
	}
}
