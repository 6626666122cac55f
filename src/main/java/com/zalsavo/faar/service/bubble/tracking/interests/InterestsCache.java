package com.zalsavo.faar.service.bubble.tracking.interests;

import android.content.Context;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The latest 200 organization place events, newest first.
 */
public final class InterestsCache extends ProcessorCache<OrganizationPlaceEvent> {

	public InterestsCache(Context context) {
		super(context, "com.zalsavo.faar.cache.OrganizationPlaceEvent", OrganizationPlaceEvent.class);
		getCache().setMaxElements(200);
		getCache().setMaxElementsBuffer(100);
	}

	public void putEvent(OrganizationPlaceEvent event) {
		getCache().put(generateKey(event.getPlaceId() + "-" + event.getTime() + "-" + event.getType()), event);
	}

	public List<OrganizationPlaceEvent> getEvents() {
		List<OrganizationPlaceEvent> events = new ArrayList<OrganizationPlaceEvent>(getAll());
		Collections.sort(events, new Comparator<OrganizationPlaceEvent>() {
			@Override
			public int compare(OrganizationPlaceEvent first, OrganizationPlaceEvent second) {
				long firstTime = first.getTime() == null ? Long.MIN_VALUE : first.getTime();
				long secondTime = second.getTime() == null ? Long.MIN_VALUE : second.getTime();
				return Long.compare(secondTime, firstTime);
			}
		});
		return events;
	}
}
