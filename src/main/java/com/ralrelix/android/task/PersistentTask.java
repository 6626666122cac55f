/*
 * Base for scheduled tasks whose last run time, consecutive failure count and run-now flag persist
 * in a key-value store under keys built from the task name. Each value loads lazily on first read
 * and is written through on every change. run stamps the run time and clears the run-now flag
 * before execute; onSuccess resets and onFailure raises the failure count, and trigger, success
 * and failure events notify the callback.
 */
package com.ralrelix.android.task;

import com.ralrelix.android.util.Config;
import com.ralrelix.android.util.KeyValueStore;
import com.ralrelix.android.util.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PersistentTask extends Task {
	private static final Logger log = LoggerFactory.getLogger(PersistentTask.class);

    private KeyValueStore store;
    private Config config;
	
    private Long lastRunTime;
    private Integer failureCount;
    private Boolean runNow;
    
    private String name;
    private TaskCallback callback;

	public PersistentTask(KeyValueStore store, Config config, String name) {
		this.store = store;
		this.config = config;
		this.name = name;
	}

	protected final TaskCallback getCallback() { return callback; }
	
    public final void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getName() {
        return name != null ? name : getClass().getSimpleName();
    }

    /**
     * Keys are the name plus a suffix, e.g. a task named Sync stores its last run under
     * Sync_LAST_RUN.
     */
    private String key(String suffix) {
    	return getName() + "_" + suffix;
    }

    public final synchronized void triggerNow() {
    	setRunNow(true);
    	if (callback != null) callback.onStateChanged();
    }

    public final synchronized void recordFailure() {
    	setFailureCount(getFailureCount() + 1);
    	callback.onStateChanged();
    }

	public final long getLastRunTime() {
        if (lastRunTime == null) {
        	lastRunTime = store.getLong(key("LAST_RUN"), 0L);    
        }
        return lastRunTime;
    }

	protected final void setLastRunTime(long lastRunTime) {
		this.lastRunTime = lastRunTime;
		store.putLong(key("LAST_RUN"), lastRunTime);
	}

	private int getFailureCount() {
		if (this.failureCount == null) {
            this.failureCount = store.getInt(key("FAILURES"));
        }
		return failureCount;
	}

	private void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
		store.putInt(key("FAILURES"), failureCount);
	}

	private void setRunNow(boolean now) {
		this.runNow = now;
        store.putBoolean(key("RUN_NOW"), now);
	}

    public long nextRunTime() {
    	if (this.runNow == null) {
    		this.runNow = store.getBoolean(key("RUN_NOW"));
    	}
		// A pending trigger means run immediately; otherwise the earlier of the subclass schedule
		// and last run plus backoff delay wins, so after failures a retry can come sooner than the
		// regular schedule.
		return this.runNow ?
				System.currentTimeMillis()
            :   Math.min(getLastRunTime() + getBackoffDelay(), calculateNextRun());
    }

    /*
     * Scheduled time of the next run, before the backoff delay from the last run is applied.
     */
    protected abstract long calculateNextRun();

	/**
	 * Exponential backoff delay based on the number of consecutive failures,
	 * growing no further after eight failures.
	 */
	protected final long getBackoffDelay() {
		int failures = getFailureCount();
		long delayUnit = 60000;
    	// With no failures the delay is a far-future value, so calculateNextRun normally decides;
    	// otherwise it starts at one minute and triples per failure, e.g. 2 failures give 540000
    	// ms and 8 or more give 393660000 ms.
    	long backoffDelay = failures == 0 ? Long.MAX_VALUE / 2 : delayUnit;
    	for (int i = 0; i < Math.min(8, failures); i++) {
            backoffDelay *= 3;
        }
    	return backoffDelay;
    }

	public abstract void execute() throws Exception;

	protected abstract long getRetryDelay();

    @Override
    public final void run() throws Exception {
    	// The run time is recorded before execute, so it holds even when execute throws.
    	setLastRunTime(System.currentTimeMillis());
    	setRunNow(false);
    	execute();
    }

	@Override
	protected final void onSuccess() {
		log.debug(getName() + " finished");
		setFailureCount(0);
		if (callback != null) callback.onStateChanged();
	}

	@Override
	protected final void onFailure(Throwable exception) {
		log.debug(getName() + " failed ", exception);
		setFailureCount(getFailureCount() + 1);
		if (callback != null) callback.onStateChanged();
	}
	
	protected final long now() {
		return System.currentTimeMillis();
	}
}
