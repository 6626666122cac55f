/*
 * Keeps the stored profile-generation flag and the ProfileService collection state together.
 * isRunnable reads only the stored flag. Permission input is ignored, and profiling is always
 * reported as allowed.
 */
package com.fenrirel.processing;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.util.FaarPreferences;

/**
 * ProfilingController switches profile generation on and off, both in the
 * stored preferences and in the profile service.
 */
public class ProfilingController implements
		InterestsProcessor, UserDeletionListener {
	private static final PublicLogger logger = PublicLoggerFactory.getLogger(ProfilingController.class);
	private final FaarPreferences settings;
	private final ProfileService profileService;

	public ProfilingController(FaarPreferences faarSettings,
			ProfileService profileService) {
		this.settings = faarSettings;
		this.profileService = profileService;
	}

	/**
	 * Call after construction to bring the service back in line with a flag saved earlier. When
	 * the flag is off, nothing is changed.
	 */
	public final void resumeIfEnabled() {
		if (settings.isProfileGenerationEnabled()) {
			enableProfiling();
		}
	}

	@Override
	public void setPermissionState(boolean hasInterests) {
	}

	@Override
	public boolean isProfilingAllowed() {
		return true;
	}

	private void enableProfiling() {
		// The flag is written before the service is enabled, so isRunnable reports true from this
		// point on.
		settings.enableProfileGeneration();
		profileService.enableCollection();
		logger.info("Profiling enabled");
	}
	
	@Override
	public void userDeleted() {
		settings.disableProfileGeneration();
		// Unlike setRunnable(false), which only stops collection, deletion also has the service
		// clear its data.
		profileService.disableAndClear();
	}

	@Override
	public void setRunnable(boolean runnable) {
		if (runnable) {
			enableProfiling();
		} else {
			settings.disableProfileGeneration();
			profileService.disableCollection();
			logger.info("Profiling generation disabled");
		}
	}

	@Override
	public boolean isRunnable() {
		return settings.isProfileGenerationEnabled();
	}
}
