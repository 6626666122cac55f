/*
 * Periodic task that asks the callback registry to fetch organization places and waits for that
 * fetch through a blocking callback.
 */
package com.zalsavo.faar.jobs.orgplaces;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.bubble.CallbackRegistry;

import java.util.List;

/**
 * The {@link UpdateOrganizationPlacesJob} fetches organization places.
 */
public class UpdateOrganizationPlacesJob extends IntervalTask {
    private final static PrivateLogger LOGGER = PrivateLoggerFactory.getLogger(UpdateOrganizationPlacesJob.class);

    private final CallbackRegistry organizationPlaceSource;

	public UpdateOrganizationPlacesJob(PreferencesHelper persistenceHelper, TimeHelper timeHelper,
                                       CallbackRegistry organizationPlaceSource) {
		super(persistenceHelper, timeHelper);
		this.organizationPlaceSource = organizationPlaceSource;
	}

	@Override
	public final void execute() throws Exception {
		BlockingCallback<List<OrganizationPlace>> blockingPlaceWrapper = new BlockingCallback<>();
		// The fetched list is not read here; the callback only lets execute wait until await
		// returns, so each run lasts as long as the fetch.
		organizationPlaceSource.fetchPlaces(blockingPlaceWrapper);
        blockingPlaceWrapper.await();
	}

	@Override
	public final String getName() {
		return "UpdateOrganizationPlacesJob";
	}
}
