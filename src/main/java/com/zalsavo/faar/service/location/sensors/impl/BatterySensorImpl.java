package com.zalsavo.faar.service.location.sensors.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zalsavo.faar.service.location.sensors.MotionSensors;

/**
 * Battery level and charger state from ACTION_BATTERY_CHANGED: followed while monitoring, read
 * from the sticky broadcast otherwise. An unknown level counts as full.
 */
public final class BatterySensorImpl extends BroadcastReceiver implements MotionSensors {

	private final Context context;
	private Intent lastStatus;
	private boolean monitoring;

	public BatterySensorImpl(Context context) {
		this.context = context;
	}

	public synchronized void startMonitoring() {
		if (!monitoring) {
			monitoring = true;
			Intent sticky = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (sticky != null) {
				lastStatus = sticky;
			}
		}
	}

	public synchronized void stopMonitoring() {
		if (monitoring) {
			monitoring = false;
			try {
				context.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
				// already gone with the context that registered it
			}
		}
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		lastStatus = intent;
	}

	private synchronized Intent status() {
		if (!monitoring) {
			Intent sticky = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (sticky != null) {
				lastStatus = sticky;
			}
		}
		return lastStatus;
	}

	@Override
	public float getBatteryLevel() {
		Intent status = status();
		int level = status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = status == null ? -1 : status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return (level < 0 || scale <= 0) ? 1f : (float) level / scale;
	}

	public boolean isCharging() {
		Intent status = status();
		return status != null && status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}

	@Override
	public boolean isFullAndCharging() {
		Intent status = status();
		boolean full = status != null
				&& status.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL;
		return isCharging() && (full || getBatteryLevel() >= 1f);
	}
}
