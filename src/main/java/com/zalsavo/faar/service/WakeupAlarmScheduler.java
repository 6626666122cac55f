package com.zalsavo.faar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ralrelix.android.util.EventBus;
import com.zalsavo.faar.service.location.SensorType;

/**
 * Wakes the device after a delay with an alarm broadcast of this app only, one alarm per sensor
 * type (a new one replaces the pending one). WakeLocker receives it. Each scheduled wake-up is also
 * posted on the event bus.
 */
public class WakeupAlarmScheduler {
    private final Context context;
    private final EventBus eventBus;

    public WakeupAlarmScheduler(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    static String actionFor(Context context, SensorType type) {
        return context.getPackageName() + ".faar.WAKEUP." + type.name();
    }

    public void schedule(long delayMillis, SensorType type) {
        Intent intent = new Intent(actionFor(context, type)).setPackage(context.getPackageName());
        PendingIntent operation = PendingIntent.getBroadcast(context, type.ordinal(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, operation);
        eventBus.post(type);
    }
}
