/*
 * Periodic task that runs registration through the push status tracker and waits for it, while its
 * next run time depends on the stored push state.
 */
package com.zalsavo.faar.jobs.push;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.zalsavo.faar.service.AppVersionTracker;
import com.zalsavo.faar.service.registration.PushStatusTracker;
import com.zalsavo.faar.service.util.FaarPreferences;

/**
 * A {@link PushJob} runs push registration while push is enabled.
 */
public class PushJob extends IntervalTask {
    private static final PublicLogger LOGGER = PublicLoggerFactory.getLogger(PushJob.class);

    private AppVersionTracker pushTarget;
    private final PushStatusTracker pushService;
    private FaarPreferences configStore;

    public PushJob(PreferencesHelper preferences, TimeHelper timeHelper,
            PushStatusTracker pushService, FaarPreferences configStore, AppVersionTracker pushTarget) {
        super(preferences, timeHelper);
        this.pushService = pushService;
        this.configStore = configStore;
        this.pushTarget = pushTarget;
    }

    @Override
    protected final long calculateNextRun() {
        if (pushService.isEnabled() && (configStore.getPushToken() != null)) {
            if ((configStore.getPushRegistrationId() == null) || pushTarget.hasVersionChanged()) {
                return super.calculateNextRun();
            }
        }

        return 4611686018427387903L;
    }

    @Override
    public final void execute() throws Exception {
        LOGGER.info("Push execution");
        // execute does not return until await on the registration callback returns.
        BlockingCallback<Void> getAppWrapper = new BlockingCallback<>();

        pushService.register(getAppWrapper);
        getAppWrapper.await();
    }
}
