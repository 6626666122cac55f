package com.ralrelix.android.task;

import com.ralrelix.android.util.Config;
import com.ralrelix.android.util.KeyValueStore;

public abstract class IntervalTask extends BackoffTask {
	private long interval;
	
	public IntervalTask(KeyValueStore store, Config config) {
		// The default interval is 25 hours, which is 90,000,000 ms.
		this(store, config, null, 25 * 60 * 60 * 1000);
	}

	/**
	 * The name is not passed on; the task is named after its class.
	 */
	public IntervalTask(KeyValueStore store, Config config, String name, long interval) {
		super(store, config, null);
		this.interval = interval;
	}

	@Override
	protected final long getBaseInterval() {
		return interval;
	}

	@Override
	protected final long getScalingUnit() {
		return interval / 12;    // The time unit to scale the back off by.
	}

	@Override
	protected final long getRetryDelay() {
		// Retries wait the shorter of the backoff delay and 1/25 of the interval. A 25 h interval
		// gives one hour.
		return Math.min(getBackoffDelay(), interval / 25);
	}
}
