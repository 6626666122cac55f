/*
 * Periodic task whose run is one synchronous call to the user service's updateTimeZone; unlike
 * most sibling jobs it uses no blocking callback and declares no checked exception.
 */
package com.zalsavo.faar.jobs.timezone;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.zalsavo.faar.service.user.UserService;

/**
 * The {@link TimeZoneChangeJob} updates the user's time zone.
 */
public final class TimeZoneChangeJob extends IntervalTask {

    private UserService userStateTracker;

    public TimeZoneChangeJob(PreferencesHelper preferences, TimeHelper timeHelper,
                             UserService userStateTracker) {
        super(preferences, timeHelper);
        this.userStateTracker = userStateTracker;
    }

    @Override
    public final void execute() {
        userStateTracker.updateTimeZone();
    }

    @Override
    public final String getName() {
        return "TimeZoneChangeJob";
    }
}
