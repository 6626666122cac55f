package com.ralrelix.android.task;

import android.os.Handler;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.Config;
import com.ralrelix.android.util.ContextHelper;
import com.ralrelix.android.util.KeyValueStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs persistent tasks on the worker thread when they fall due, and plans each task's next run
 * again whenever its state or the plug state changes. After a failure a task is tried again once
 * its retry delay has passed.
 */
public class JobRunner implements TaskCallback {
	private static final Logger log = LoggerFactory.getLogger(JobRunner.class);

	private final ContextHelper contextHelper;
	private final BatteryMonitor batteryMonitor;
	private final Map<PersistentTask, Runnable> runs = new HashMap<PersistentTask, Runnable>();
	private final Map<PersistentTask, Long> retryTimes = new HashMap<PersistentTask, Long>();

	public JobRunner(ContextHelper contextHelper, KeyValueStore store, Config config, BatteryMonitor batteryMonitor) {
		this.contextHelper = contextHelper;
		this.batteryMonitor = batteryMonitor;
		batteryMonitor.addListener(new Runnable() {
			@Override
			public void run() {
				onStateChanged();
			}
		});
	}

	public void schedule(final PersistentTask task) {
		task.setCallback(this);
		handler().post(new Runnable() {
			@Override
			public void run() {
				if (!runs.containsKey(task)) {
					runs.put(task, new Runnable() {
						@Override
						public void run() {
							runTask(task);
						}
					});
					plan(task);
				}
			}
		});
	}

	public void cancelAll() {
		handler().post(new Runnable() {
			@Override
			public void run() {
				for (Runnable run : runs.values()) {
					handler().removeCallbacks(run);
				}
				runs.clear();
				retryTimes.clear();
			}
		});
	}

	/**
	 * Tasks wait one scaling unit longer on battery than while charging.
	 */
	@Override
	public float getScale() {
		return batteryMonitor.isPluggedIn() ? 0f : 1f;
	}

	@Override
	public void onStateChanged() {
		handler().post(new Runnable() {
			@Override
			public void run() {
				for (PersistentTask task : new ArrayList<PersistentTask>(runs.keySet())) {
					plan(task);
				}
			}
		});
	}

	private Handler handler() {
		return contextHelper.getHandler();
	}

	private void plan(PersistentTask task) {
		Runnable run = runs.get(task);
		if (run == null) {
			return;
		}
		long due = task.nextRunTime();
		Long retry = retryTimes.get(task);
		// After a failure the retry time decides, even when the regular run is already due.
		if (retry != null) {
			due = retry;
		}
		handler().removeCallbacks(run);
		handler().postDelayed(run, Math.max(0, due - System.currentTimeMillis()));
	}

	private void runTask(PersistentTask task) {
		log.debug("Running " + task.getName());
		try {
			task.run();
			retryTimes.remove(task);
			task.onSuccess();
		} catch (Throwable t) {
			retryTimes.put(task, System.currentTimeMillis() + task.getRetryDelay());
			task.onFailure(t);
		}
		plan(task);
	}
}
