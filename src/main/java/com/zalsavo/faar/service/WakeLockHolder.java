package com.zalsavo.faar.service;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake between acquire and release (a partial wake lock, not reference counted).
 * A lock that is never released lapses after ten minutes.
 */
public class WakeLockHolder {
    static final long MAX_HOLD_MILLIS = 10 * 60 * 1000L;

    private final PowerManager.WakeLock wakeLock;

    public WakeLockHolder(Context context, String tag) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "faar:" + tag);
        wakeLock.setReferenceCounted(false);
    }

    public void acquire() {
        wakeLock.acquire(MAX_HOLD_MILLIS);
    }

    public void release() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
