package com.zalsavo.faar.service.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ACTION_TIMEZONE_CHANGED; hands each change to the user service, which decides
 * whether the server is told.
 */
public class TimeZoneChangeBroadcastReceiver extends BroadcastReceiver {
    private final UserService userService;

    public TimeZoneChangeBroadcastReceiver(UserService userService) {
        this.userService = userService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        userService.updateTimeZone();
    }
}
