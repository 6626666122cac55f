/*
 * Charging-bound task, built with the battery monitor, whose run is one direct call that asks the
 * profile service to generate a profile.
 */
package com.zalsavo.faar.jobs.profile;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.task.ChargingTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.zalsavo.faar.service.profile.ProfileService;

public final class ProfileGenerationJob extends ChargingTask {

	private final ProfileService profileGenerator;

	public ProfileGenerationJob(PreferencesHelper persistenceHelper, TimeHelper timeHelper,
			BatteryMonitor batteryMonitor,
			ProfileService profileGenerator) {
		super(persistenceHelper, timeHelper, batteryMonitor);
		this.profileGenerator = profileGenerator;
	}
	
	@Override
	protected final long baseDelay() {
		return 60000L;
	}

	@Override
	public final void execute() throws Exception {
		profileGenerator.generateProfile();
	}
	
	@Override
	public final String getName() {
		return "ProfileGenerationJob";
	}
}
