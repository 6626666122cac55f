/*
 * Builds shared preferences, time, battery and context helpers plus a JobRunner, then decides
 * which persistent tasks to hand to that runner. Every job receives the same PreferencesHelper and
 * TimeHelper, so all of them share the one preferences store that userDeleted clears. start turns
 * on the context and battery monitors before scheduling. A received value schedules the full job
 * set directly, and stop or user deletion cancels everything in the runner.
 */
package com.zalsavo.faar.jobs;

import android.content.Context;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.task.JobRunner;
import com.ralrelix.android.task.PersistentTask;
import com.ralrelix.android.util.ContextHelper;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.clientlogs.UploadClientLogsJob;
import com.zalsavo.faar.jobs.orgplaces.UpdateOrganizationPlacesJob;
import com.zalsavo.faar.jobs.placestate.PlaceStateJob;
import com.zalsavo.faar.jobs.ppoi.UploadPPOIJob;
import com.zalsavo.faar.jobs.profile.ProfileGenerationJob;
import com.zalsavo.faar.jobs.push.PushJob;
import com.zalsavo.faar.jobs.timezone.TimeZoneChangeJob;
import com.zalsavo.faar.jobs.userapps.GetUserApplicationsJob;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.ValueListener;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

/**
 * JobScheduler creates and schedules our persistent tasks
 */
public class JobScheduler implements LifecycleListener, ValueListener,
		UserDeletionListener {
	private static final PrivateLogger LOGGER = PrivateLoggerFactory
			.getLogger(JobScheduler.class);

	private final PreferencesHelper preferences;
	private final JobRunner jobRunner;
	private final BatteryMonitor batteryMonitor;
	private final UserContextProperties userContextProperties;
	private final EventLogProcessor eventLogProcessor;
	private final TimeHelper timeHelper;
	private final OrganizationService userService;
	/**
	 * Not final because user deletion replaces it; scheduleGimbalJobs schedules whichever instance
	 * the field holds at that moment, and reuses that same object on every call.
	 */
	private PushJob pushJob;
	private final ServiceComponent serviceManager;
	private final ContextHelper contextHelper;

	@Override
	public final void onValueReceived(Object user) {
		// Schedules the full job set for any received value, without the server-mode or
		// registration checks that scheduleJobs applies.
		scheduleGimbalJobs();
	}

	public JobScheduler(Context context, ServiceComponent serviceManager) {
		this.serviceManager = serviceManager;
		this.userService = serviceManager.getUserDataService();
		this.eventLogProcessor = serviceManager.getEventLogProcessor();
		this.userContextProperties = new UserContextProperties(context);
		this.preferences = new PreferencesHelper(context.getSharedPreferences(
				"com.ralrelix", Context.MODE_PRIVATE));
		this.contextHelper = new ContextHelper(context);
		this.timeHelper = new TimeHelper();
		this.batteryMonitor = new BatteryMonitor(context);
		this.jobRunner = new JobRunner(contextHelper, preferences, timeHelper,
				batteryMonitor);
		this.batteryMonitor.initialize();
		// The push job exists from construction on, so stopPushJob can reach it before any
		// scheduling has happened.
		this.pushJob = createPushJob();
	}

	@Override
	public final void start() {
		startMonitoring();
		scheduleJobs();
	}

	@Override
	public final void stop() {
		jobRunner.cancelAll();
	}

	public final void scheduleJobs() {
		// Three outcomes: server mode with a registered user schedules all jobs, server mode
		// without one only logs, and any other mode schedules just the profile job.
		if (userContextProperties.isServerMode()) {
			if (userService.isRegistered()) {
				scheduleGimbalJobs();
			} else {
				LOGGER.debug("User jobs not scheduled. User does not exist");
			}
		} else {
			LOGGER.debug("Configuring gojira jobs");
			jobRunner.schedule(createProfileJob());
		}
	}

	/**
	 * Cancels every job, replaces the push job with a fresh instance and clears the "com.ralrelix"
	 * preferences the jobs were built with.
	 */
	@Override
	public void userDeleted() {
		jobRunner.cancelAll();
		// A new instance is made so later scheduling hands the runner a fresh PushJob rather than
		// the one just cancelled.
		this.pushJob = createPushJob();
		this.preferences.clear();
	}

	private void scheduleGimbalJobs() {
		LOGGER.debug("Configuring gimbal jobs");
		jobRunner.schedule(new UploadClientLogsJob(preferences, timeHelper,
				eventLogProcessor));
		jobRunner.schedule(new TimeZoneChangeJob(preferences, timeHelper, serviceManager.getUserService()));

		jobRunner.schedule(new UpdateOrganizationPlacesJob(
				preferences, timeHelper, serviceManager.getPlaceBubbleService()));
		jobRunner.schedule(new GetUserApplicationsJob(
				preferences, timeHelper, serviceManager.getUserDataService(), serviceManager.getUserService()));

		jobRunner.schedule(new UploadPPOIJob(preferences, timeHelper,
				serviceManager.getCredentialsService(), serviceManager.getGeofenceProcessor()));

		PlaceStateJob placeStateJob = new PlaceStateJob(preferences,
				timeHelper, serviceManager.getActivityService(), serviceManager.getLocationHistory());
		// The location-history service receives the job through registerJob before the runner
		// schedules it.
		serviceManager.getLocationHistory().registerJob(placeStateJob);
		jobRunner.schedule(placeStateJob);
		// createProfileJob builds a new task on each call, unlike the push job, which is the same
		// object until user deletion replaces it.
		jobRunner.schedule(createProfileJob());
		jobRunner.schedule(pushJob);
	}

	public final void startMonitoring() {
		contextHelper.start();
		batteryMonitor.start();
	}

	private PersistentTask createProfileJob() {
		return new ProfileGenerationJob(preferences, timeHelper, batteryMonitor,
				serviceManager.getProfileService());
	}

	private PushJob createPushJob() {
		return new PushJob(preferences, timeHelper,
				serviceManager.getPushStatus(), serviceManager.getServiceUtil(),
				serviceManager.getSensorHub());
	}

	@Override
	public final void stopPushJob() {
		if (pushJob != null) {
			// Asks the current push job to run right away through triggerNow rather than
			// cancelling it.
			pushJob.triggerNow();
		}
	}

}
