package com.zalsavo.faar.service.location;

import android.content.Context;
import android.os.PowerManager;

/**
 * A partial wake lock held while the place check waits for a fix, so the CPU does not sleep before
 * the fix arrives. It is not reference counted and times out on its own after two minutes.
 */
public final class PowerLock {

	private static final long TIMEOUT_MILLIS = 2 * 60 * 1000;

	private final PowerManager.WakeLock wakeLock;

	public PowerLock(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "faar:PowerLock");
		wakeLock.setReferenceCounted(false);
	}

	public void acquire() {
		wakeLock.acquire(TIMEOUT_MILLIS);
	}

	public void release() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public boolean isHeld() {
		return wakeLock.isHeld();
	}
}
