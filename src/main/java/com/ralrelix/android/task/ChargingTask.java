/*
 * Defers an interval task whenever the battery monitor reports the device unplugged, returning a
 * far-future time instead of the inherited schedule.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.Config;
import com.ralrelix.android.util.KeyValueStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task that doesn't run while the phone is not plugged in to a charging port.
 */
public abstract class ChargingTask extends IntervalTask {
	private static final Logger log = LoggerFactory.getLogger(ChargingTask.class);

	private BatteryMonitor batteryMonitor;

	public ChargingTask(KeyValueStore secureStore, Config config, BatteryMonitor batteryMonitor) {
		super(secureStore, config);
		this.batteryMonitor = batteryMonitor;
	}

	@Override
	public final long nextRunTime() {
		// Long.MAX_VALUE / 2 serves as a far-future time; it is replaced by the normal schedule
		// only while plugged in.
		long nextRuntime = Long.MAX_VALUE / 2;

		if (this.batteryMonitor.isPluggedIn()) {
			log.trace("Plugged in");
			nextRuntime = super.nextRunTime();
		} else {
			log.trace("NOT plugged in");
		}

		return nextRuntime;
	}
}
