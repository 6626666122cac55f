package com.zalsavo.faar.service.location.sensors.impl;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.FixListener;
import com.zalsavo.faar.service.location.sensors.SensorScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens passively to the fixes the device obtains for any app, and on sense() looks at the last
 * passive fix. Only fixes newer than the last one handed on reach the listeners, and only while
 * started.
 */
public final class SensorSchedulerImpl implements SensorScheduler, ScannerFactory.FixCallback {

	private final ScannerFactory scannerFactory;
	private final List<FixListener> listeners = new CopyOnWriteArrayList<FixListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable senseTask = new Runnable() {
		@Override
		public void run() {
			sense();
		}
	};

	private LocationListener passiveListener;
	private boolean running;
	private long lastFixTime;

	public SensorSchedulerImpl(ScannerFactory scannerFactory) {
		this.scannerFactory = scannerFactory;
	}

	@Override
	public void addFixListener(FixListener listener) {
		listeners.add(listener);
	}

	@Override
	public synchronized void start() {
		if (!running) {
			running = true;
			passiveListener = scannerFactory.listen(LocationManager.PASSIVE_PROVIDER, this);
		}
	}

	@Override
	public synchronized void stop() {
		running = false;
		handler.removeCallbacks(senseTask);
		scannerFactory.stopListening(passiveListener);
		passiveListener = null;
	}

	@Override
	public void sense() {
		LocationFix fix = scannerFactory.getLastKnownFix(LocationManager.PASSIVE_PROVIDER);
		if (fix != null) {
			onFix(fix);
		}
	}

	@Override
	public void scheduleAt(long timeMillis) {
		handler.removeCallbacks(senseTask);
		if (running) {
			handler.postDelayed(senseTask, Math.max(0L, timeMillis - System.currentTimeMillis()));
		}
	}

	@Override
	public void onFix(LocationFix fix) {
		synchronized (this) {
			if (!running || fix.getTime() <= lastFixTime) {
				return;
			}
			lastFixTime = fix.getTime();
		}
		for (FixListener listener : listeners) {
			listener.addFix(fix);
		}
	}
}
