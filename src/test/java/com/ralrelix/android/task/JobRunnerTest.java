package com.ralrelix.android.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.ContextHelper;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JobRunnerTest {
	private static final long INTERVAL = 25000;

	private Context context;
	private PreferencesHelper store;
	private TimeHelper config;
	private ContextHelper contextHelper;
	private BatteryMonitor battery;
	private JobRunner runner;

	static class CountingTask extends IntervalTask {
		int runs;
		boolean fail;

		CountingTask(PreferencesHelper store, TimeHelper config) {
			super(store, config, null, INTERVAL);
		}

		@Override
		public void execute() throws Exception {
			runs++;
			if (fail) {
				throw new Exception("fails");
			}
		}
	}

	static class PluggedTask extends ChargingTask {
		int runs;

		PluggedTask(PreferencesHelper store, TimeHelper config, BatteryMonitor battery) {
			super(store, config, battery);
		}

		@Override
		public void execute() {
			runs++;
		}
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		store = new PreferencesHelper(context.getSharedPreferences("com.ralrelix", Context.MODE_PRIVATE));
		config = new TimeHelper();
		contextHelper = new ContextHelper(context);
		battery = new BatteryMonitor(context);
		battery.initialize();
		runner = new JobRunner(contextHelper, store, config, battery);
	}

	private void idleWorker(long millis) {
		shadowOf(contextHelper.getHandler().getLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void runsTaskWhenDueAndPlansTheNextRun() {
		CountingTask task = new CountingTask(store, config);
		task.triggerNow();
		runner.schedule(task);
		idleWorker(0);
		assertEquals(1, task.runs);

		// On battery the next run is one interval plus one scaling unit (interval / 12) later.
		idleWorker(INTERVAL);
		assertEquals(1, task.runs);
		idleWorker(INTERVAL / 12 + 100);
		assertEquals(2, task.runs);
	}

	@Test
	public void retriesAfterFailureOnceTheRetryDelayHasPassed() {
		CountingTask task = new CountingTask(store, config);
		task.fail = true;
		task.triggerNow();
		runner.schedule(task);
		idleWorker(0);
		assertEquals(1, task.runs);

		task.fail = false;
		idleWorker(INTERVAL / 25 - 200);
		assertEquals(1, task.runs);
		idleWorker(300);
		assertEquals(2, task.runs);
	}

	@Test
	public void taskTriggeredAgainDuringItsFailingRunWaitsForTheRetryDelay() {
		CountingTask task = new CountingTask(store, config) {
			@Override
			public void execute() throws Exception {
				if (runs == 0) {
					triggerNow();
				}
				super.execute();
			}
		};
		task.fail = true;
		task.triggerNow();
		runner.schedule(task);
		idleWorker(0);
		assertEquals(1, task.runs);

		task.fail = false;
		idleWorker(INTERVAL / 25 + 100);
		assertEquals(2, task.runs);
	}

	@Test
	public void chargingTaskWaitsForThePlug() {
		battery.start();
		PluggedTask task = new PluggedTask(store, config, battery);
		task.triggerNow();
		runner.schedule(task);
		idleWorker(INTERVAL * 2);
		assertEquals(0, task.runs);

		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		shadowOf(Looper.getMainLooper()).idle();
		idleWorker(0);
		assertEquals(1, task.runs);
	}
}
