package com.ralrelix.android.task;

import com.ralrelix.android.util.Config;
import com.ralrelix.android.util.KeyValueStore;

public abstract class BackoffTask extends PersistentTask {
	public BackoffTask(KeyValueStore store, Config config, String name) {
		super(store, config, name);
	}

	/**
	 * Next run is the last run time plus the scaled interval, subject to the
	 * max backoff delay. Without a last run, the last run time is seeded from
	 * now so that the first run happens after the base delay.
	 */
	@Override
	protected long calculateNextRun() {
		long lastRunTime = getLastRunTime();
		// With no stored last run, the seed is chosen so that the seed plus computeDelay() equals
		// now + baseDelay(). It is persisted so that later calls keep the same time.
		if (lastRunTime == 0) {
			lastRunTime = now() + baseDelay() - computeDelay();
			setLastRunTime(lastRunTime);
		}
		return lastRunTime + computeDelay();
	}
	
	/**
	 * By default the seed equals now, so the first run comes one full delay later.
	 */
	protected long baseDelay() {
		return computeDelay();
	}

	private long computeDelay() {
		// For example, a 25 h interval with a 25/12 h unit and a scale of 1.2 gives 27.5 h. With
		// no failures the backoff cap is huge and has no effect.
		return Math.min((long)(getBaseInterval() + getScalingUnit() * getCallback().getScale()), getBackoffDelay());
	}

	protected abstract long getBaseInterval();

	protected abstract long getScalingUnit();
}
