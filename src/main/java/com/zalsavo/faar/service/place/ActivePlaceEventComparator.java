package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlaceEvent;

import java.util.Comparator;

/**
 * Oldest event first, ties broken by id, so walking the list replays the events in the order they
 * happened; events without a time come first.
 */
public final class ActivePlaceEventComparator implements Comparator<PrivatePlaceEvent> {

	@Override
	public int compare(PrivatePlaceEvent first, PrivatePlaceEvent second) {
		long firstTime = first.getTime() == null ? Long.MIN_VALUE : first.getTime();
		long secondTime = second.getTime() == null ? Long.MIN_VALUE : second.getTime();
		if (firstTime != secondTime) {
			return Long.compare(firstTime, secondTime);
		}
		long firstId = first.getId() == null ? Long.MIN_VALUE : first.getId();
		long secondId = second.getId() == null ? Long.MIN_VALUE : second.getId();
		return Long.compare(firstId, secondId);
	}
}
