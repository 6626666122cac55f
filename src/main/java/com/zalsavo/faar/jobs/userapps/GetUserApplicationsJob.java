/*
 * Periodic task that fetches the user's applications and, when the first one is reported invalid,
 * unregisters the user through the user service. Results arrive through nested service callbacks,
 * and failures are logged by message on the public logger.
 */
package com.zalsavo.faar.jobs.userapps;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.user.organization.OrganizationService;

import java.util.List;

/**
 * GetUserApplicationsJob checks if application is valid
 */
public  class GetUserApplicationsJob extends IntervalTask {

	private static final PrivateLogger LOGGER = PrivateLoggerFactory.getLogger(GetUserApplicationsJob.class);
	static final PublicLogger LOG = PublicLoggerFactory.getLogger(GetUserApplicationsJob.class);

	private final OrganizationService userAccountService;
	private final UserService userStore;

	public GetUserApplicationsJob(PreferencesHelper preferences, TimeHelper timeHelper,
								  OrganizationService userAccountService, UserService userStore) {
		super(preferences, timeHelper);
		this.userAccountService = userAccountService;
		this.userStore = userStore;
	}

	@Override
	public final void execute() {
		// Nothing here waits on the callbacks, so the finish message marks only that the fetch was
		// requested.
		LOGGER.debug("Running GetUserApplicationsJob");
		userAccountService.fetchApplications(new ServiceCallback<List<UserApplication>>() {
			@Override
			public void success(List<UserApplication> userApplications) {
				LOGGER.debug("Fetched user applications for user");
				// Only the first application is checked. An empty list or a valid first entry
				// leaves the account untouched, whatever the rest of the list contains.
				if (!userApplications.isEmpty() && !userApplications.get(0).isValid()) {
					LOGGER.debug("Application is invalid. Deleting user account...");
					userStore.unregister(new ServiceCallback<Void>() {
						@Override
						public void success(Void nothing) {
							LOG.info("Deleted user account successfully");
						}

						@Override
						public void failure(int errorCode, String errorMessage) {
							LOG.error(errorMessage);
						}
					});
				}
			}

			@Override
			public void failure(int errorCode, String errorMessage) {
				LOG.error(errorMessage);
			}
		});

		LOGGER.debug("Finished GetUserApplicationsJob");
	}

	@Override
	public final String getName() {
		return "GetUserApplicationsJob";
	}

}
