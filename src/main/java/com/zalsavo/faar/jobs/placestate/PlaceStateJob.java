/*
 * Periodic task that reads the latest place events from the interests store and keeps those whose
 * type string equals the name of PlaceEventType.AT. It uploads that subset through the interests
 * syncer, waiting on a blocking callback until await returns.
 */
package com.zalsavo.faar.jobs.placestate;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.OrganizationPlaceEvents;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsSyncer;

import java.util.List;

/**
 * The {@link PlaceStateJob} passes AT place events to the {@link InterestsSyncer}.
 */
public final class PlaceStateJob extends IntervalTask {
	private InterestsSyncer placeEventUploader;
    private InterestsStore placeEventSource;

    public PlaceStateJob(PreferencesHelper preferences, TimeHelper timeHelper,
                         InterestsStore placeEventSource, InterestsSyncer placeEventUploader) {
		// Unlike the sibling jobs, this one uses the four-argument IntervalTask constructor,
		// passing null and a fixed long.
		super(preferences, timeHelper, null, 2592000000L);
		
		this.placeEventSource = placeEventSource;
		this.placeEventUploader = placeEventUploader;
	}

	@Override
	public final void execute() throws Exception {

		List<OrganizationPlaceEvent> placeEvents = placeEventSource.getLatestEvents();
		// only AT events are passed on
		OrganizationPlaceEvents orgPlaceEventList = new OrganizationPlaceEvents();
		for (OrganizationPlaceEvent event : placeEvents) {
			// Types are compared as strings, so an event with a null type or with any other type
			// name is dropped.
			if (PlaceEventType.AT.name().equals(event.getType())) {
				orgPlaceEventList.getOrganizationPlaceEvents().add(event);
			}
		}

		BlockingCallback<Void> blockingEventWrapper = new BlockingCallback<Void>();
		// The upload is sent even when no event passed the filter, so an empty list is uploaded in
		// that case.
		placeEventUploader.upload(orgPlaceEventList, blockingEventWrapper);
		blockingEventWrapper.await();
	}
	
	@Override
	public final String getName() {
		return "PlaceStateJob";
	}
}
