package com.zalsavo.faar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalsavo.faar.service.location.LocationMonitor;
import com.zalsavo.faar.service.location.SensorType;

/**
 * Receives the wake-up alarm WakeupAlarmScheduler set for its sensor type and wakes the monitor.
 */
public class WakeLocker extends BroadcastReceiver {
    private final LocationMonitor monitor;
    private final SensorType type;

    public WakeLocker(LocationMonitor monitor, SensorType type) {
        this.monitor = monitor;
        this.type = type;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(WakeupAlarmScheduler.actionFor(context, type));
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(this, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.wake();
    }
}
