package com.ralrelix.android.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the device is plugged in, from the battery broadcast.
 */
public class BatteryMonitor {
	private final Context context;
	private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
	private volatile boolean pluggedIn;
	private BroadcastReceiver receiver;

	public BatteryMonitor(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Reads the plug state from the last battery broadcast.
	 */
	public void initialize() {
		update(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}

	/**
	 * Follows each later battery broadcast.
	 */
	public synchronized void start() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					update(intent);
				}
			};
			update(context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
		}
	}

	public boolean isPluggedIn() {
		return pluggedIn;
	}

	/**
	 * The listener runs each time the plug state changes.
	 */
	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	private void update(Intent batteryStatus) {
		if (batteryStatus == null) {
			return;
		}
		boolean plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		if (plugged != pluggedIn) {
			pluggedIn = plugged;
			for (Runnable listener : listeners) {
				listener.run();
			}
		}
	}
}
