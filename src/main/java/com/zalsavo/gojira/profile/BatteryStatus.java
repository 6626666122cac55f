package com.zalsavo.gojira.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Follows ACTION_BATTERY_CHANGED. As the profile condition it holds unless the battery is low
 * (below 15 %) and not charging; before the first broadcast the state is unknown and it holds.
 */
public class BatteryStatus extends BroadcastReceiver implements Condition {
    static final int LOW_PERCENT = 15;

    private volatile int percent = -1;
    private volatile boolean plugged;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        percent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    @Override
    public boolean isMet() {
        return plugged || percent < 0 || percent >= LOW_PERCENT;
    }
}
