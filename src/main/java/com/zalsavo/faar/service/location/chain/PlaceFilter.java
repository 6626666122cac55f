package com.zalsavo.faar.service.location.chain;

import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;

import java.util.Iterator;
import java.util.List;

/**
 * Drops events that lack a place or an event type (a simulated event can be queued without
 * either), so only complete events reach the recorder. It never stops the chain.
 */
public final class PlaceFilter implements PlaceCheckLink {

	@Override
	public boolean check(LocationCache snapshot, List<PlaceEvent2> events) {
		for (Iterator<PlaceEvent2> it = events.iterator(); it.hasNext();) {
			PlaceEvent2 event = it.next();
			if (event.getPlace() == null || event.getEventType() == null) {
				it.remove();
			}
		}
		return true;
	}

	@Override
	public void release(LocationCache snapshot) {
	}

	@Override
	public void prepare(LocationCache snapshot) {
	}
}
