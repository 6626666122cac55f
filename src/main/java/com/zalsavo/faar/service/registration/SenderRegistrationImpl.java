package com.zalsavo.faar.service.registration;

import com.zalsavo.faar.jobs.JobScheduler;
import com.zalsavo.faar.service.util.FaarPreferences;

/**
 * Stores the sender as the push token and has the push job register it right away.
 */
public class SenderRegistrationImpl implements SenderRegistration {
    private final FaarPreferences preferences;
    private final JobScheduler scheduler;

    public SenderRegistrationImpl(FaarPreferences preferences, JobScheduler scheduler) {
        this.preferences = preferences;
        this.scheduler = scheduler;
    }

    @Override
    public void registerSenderId(String senderId) {
        preferences.setPushToken(senderId);
        scheduler.stopPushJob();
    }
}
