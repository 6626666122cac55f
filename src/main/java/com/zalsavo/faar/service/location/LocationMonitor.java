package com.zalsavo.faar.service.location;

import android.app.Activity;
import android.content.Context;

import com.ralrelix.android.util.EventBus;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.WakeLockHolder;
import com.zalsavo.faar.service.WakeupAlarmScheduler;
import com.zalsavo.faar.service.activity.ActivityListener;
import com.zalsavo.faar.service.activity.ActivityTracker;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.sensors.FixListener;
import com.zalsavo.faar.service.location.sensors.SensorScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The location monitor {@link Runnable} repeatedly senses the location, hands queued fixes to the coordinator and sleeps between cycles.
 */
public class LocationMonitor implements ActivityListener, LocationPoller, FixListener {

	private static final PrivateLogger log = PrivateLoggerFactory.getLogger(LocationMonitor.class);

	/**
	 * A process-wide count that gives each monitor a distinct name, such as "LocationMonitor-1",
	 * used for its thread and wake lock.
	 */
	private static int monitorCount = 0;

	private long nextWaitMillis;

	private boolean shortCircuited;

	private boolean stopped;

	private Thread thread;

	private final LocationCache settings;

	private final WakeupAlarmScheduler alarmScheduler;

	private final Random random;

	private final String monitorName;

	private final ActivityTracker activityTracker;

	private final PlaceEventProcessor coordinator;

	private final EventBus eventQueue;

	private final SensorScheduler sensorScheduler;

	private final WakeLockHolder powerLock;

	private long interval;

	private final SensorType source;

	private List<LocationFix> pendingFixes;

	private boolean recalcRequested;

	public LocationMonitor(PlaceEventProcessor coordinator, SensorScheduler sensorScheduler, ActivityTracker activityTracker, Context context, WakeupAlarmScheduler alarmScheduler, EventBus eventQueue, LocationCache settings) {
		pendingFixes = new ArrayList<LocationFix>();
		shortCircuited = false;
		recalcRequested = false;
		stopped = true;

		this.activityTracker = activityTracker;
		this.settings = settings;
		interval = settings.getCycleInterval();

		source = SensorType.LOCATION;

		monitorName = "LocationMonitor-" + ++monitorCount;

		this.alarmScheduler = alarmScheduler;

		powerLock = new WakeLockHolder(context, monitorName);

		this.coordinator = coordinator;

		this.sensorScheduler = sensorScheduler;
		this.eventQueue = eventQueue;
		sensorScheduler.addFixListener(this);

		// Seeded from the clock. It is used only to pick the jitter bin.
		this.random = new Random(System.currentTimeMillis());
	}

	/**
	 * Stop the wait on any activity in the monitor
	 */
	public final void stop() {
		// Returns without waiting for the loop thread to exit.
		requestStop();
	}

	/**
	 * Start the main processing loop, wait for any previous loop to finish stopping first.
	 */
	public final synchronized void start() {
		if (stopped) {
			try {
				// Waits for an earlier loop to clear thread in its finally block. An interrupt
				// ends the wait, restores the interrupt flag, and the new thread starts anyway.
				while (thread != null) {
					wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}

			log.debug("STARTING: {}", monitorName);

			stopped = false;
			thread = new Thread(this, monitorName);
			thread.start();
		}
	}

	/**
	 * Set the {@link #stopped} flag.
	 * 
	 * @see #start()
	 */
	public synchronized final void requestStop() {
		if (stopped == false) {
			log.debug("STOPPING: {}", monitorName);
			stopped = true;
			// Wakes the timed wait in run so the loop sees the flag without sleeping out its
			// interval.
			notifyAll();
		}
	}

	/**
	 * Main loop: processes queued fixes or pending place checks, then sleeps until the next cycle.
	 */
	@Override
	public void run() {
		try {
			log.debug("{} is running", monitorName);

			activityTracker.addListener(this);

			while (stopped == false) {
				shortCircuited = false;

				// A recalc cycle uses a 100 ms interval and only resets the chain, with no sensing
				// and no jitter.
				if (recalcRequested) {
					interval = 100;
				} else {
					interval = settings.getCycleInterval();
				}

				if (recalcRequested) {
					powerLock.acquire();
					coordinator.resetChain();
					powerLock.release();
				} else {
					powerLock.acquire();

					beginSensing();

					try {
						// Size is checked outside the lock, but the inner loop re-checks under it.
						// Fixes added during processing are drained too. processFix runs unlocked
						// so addFix is not blocked.
						if (pendingFixes.size() > 0) {
							while (true) {
								LocationFix fix;
								synchronized (pendingFixes) {
									if (pendingFixes.size() == 0) {
										break;
									}
									fix = pendingFixes.remove(0);
								}
								coordinator.processFix(fix);
							}
						} else {
							beginSensing();
							coordinator.processPending();
						}
					} finally {
						// Runs even if processing throws. The exception still ends the loop
						// through the outer finally.
						scheduleNextSampling();
					}

					powerLock.release();
				}
				long waitMillis = interval;

				if (!recalcRequested) {
					// Jitter randomizes (increases/decreases) the cycle interval
					//
					// Set range to conform to the amount of jitter we need
					int bins = 6; // These make up a range and produce the
									// amount of jitter we need in each direction
					int range = bins + 1; // The range must contain the 0 bin
					// Worked numbers: binSize = 30000 / 6 = 5000. binOffset = 5000 * 7 / 2 - 2500
					// = 15000. Bins 0..6 give jitter from -15000 to +15000 ms in steps of 5000.
					int binSize = (30 * 1000) / bins; // The bin size related to
														// the required amount of
														// jitter in each direction
					int binOffset = (binSize * range) / 2 - binSize / 2; // The offset
																			// to center
																			// the line
					int randomBin = random.nextInt(bins + 1);
					long jitter = (randomBin * binSize) - binOffset;

					// Ensure jitter (positive or negative) does not exceed
					// bounds
					long tempWait = waitMillis + jitter;
					log.debug("Distributed cycle interval by: {}  ->  {}", randomBin, jitter);
					// Floor of 1500 ms. For example, a 10000 ms interval with -15000 jitter would
					// give -5000, so it waits 1500.
					waitMillis = (tempWait < 1500) ? 1500 : tempWait;
				}
				nextWaitMillis = waitMillis;

				// Cleared after every cycle, so the next cycle goes back to the configured
				// interval.
				recalcRequested = false;

				log.debug("Preparing wait - interrupted: {}  shortCircuited: {}", Boolean.valueOf(Thread.currentThread().isInterrupted()), Boolean.valueOf(!shouldSleep()));
				// After each wake cycle, go back to sleep
				if (shouldSleep()) {
					// The wait runs 2000 ms longer than the alarm delay, so it ends on its own if
					// no notify arrives.
					alarmScheduler.schedule(nextWaitMillis, source);
					try {
						synchronized (this) {
							// stopped and the short circuit are re-checked under the lock, so a stop
							// request or a fix that came before this point is not slept through.
							if (!stopped && shouldSleep())
								wait(nextWaitMillis + 2000);
						}
					} catch (InterruptedException e) {
						log.trace("Interrupted");
						Thread.currentThread().interrupt();
					}
				} else {
					log.trace("Skipping cycle sleep - short circuited: {}", Boolean.valueOf(shortCircuited));
				}
			}
		} finally {
			// Always runs, even on an exception: it marks the monitor stopped, clears thread and
			// wakes any start call that is waiting.
			synchronized (this) {
				stopped = true;
				log.debug("{} Stopped", monitorName);
				thread = null;
				notifyAll();
			}
		}
	}

	/**
	 * Notifies that we should avoid waiting, even if the scheduled wait timer hasn't completed
	 */
	@Override
	public final void shortCircuit() {
		synchronized (this) {
			log.debug("Short circuited");
			shortCircuited = true;
			// Wakes a sleeping loop. The flag also makes a cycle still in progress skip its next
			// sleep.
			notifyAll();
		}
	}

	private boolean shouldSleep() {
		return shortCircuited == false;
	}

	/**
	 * Requests a quick cycle after which the interval is recalculated.
	 */
	public final void recalcInterval() {
		synchronized (this) {
			log.debug("Recalc interval");
			recalcRequested = true;
			notifyAll();
		}
	}

	/**
	 * Wakes the monitor if it is sleeping
	 */
	@Override
	public final void wake() {
		synchronized (this) {
			log.trace("Waking up {}", monitorName);
			notifyAll();
		}
	}

	@Override
	public final void setMinInterval(long minInterval) {
		// Capped at the max interval, and only ever raises interval. For example, interval 30000,
		// min 60000 and max 45000 gives 45000. run resets interval at the start of each cycle.
		long boundedMinInterval = Math.min(minInterval, settings.getMaxInterval());
		if (interval < boundedMinInterval) {
			interval = boundedMinInterval;
		}
	}

	@Override
	public final void scaleInterval(double scalar) {
		// With interval 10000 and scalar 2.0, the minimum becomes 20000. Scalars below 1 have no
		// effect.
		setMinInterval((long) (interval * scalar));
	}

	private void beginSensing() {
		sensorScheduler.sense();
	}

	private void scheduleNextSampling() {
		// Five seconds from now
		long nextWakeTime = System.currentTimeMillis() + 5000;
		sensorScheduler.scheduleAt(nextWakeTime);
	}

	@Override
	public final void addFix(LocationFix fix) {
		synchronized (pendingFixes) {
			pendingFixes.add(fix);
		}
		// A new fix wakes the loop and skips its next sleep.
		shortCircuit();
	}

	@Override
	public void activityChange(Activity activity, boolean isVisible) {
		// Only a non-null activity triggers a recalc. Leaving an activity does not.
		if (activity != null) {
			// Ensure that we kick off a new cycle as soon as possible for user
			// initiated events.
			recalcInterval();
		}
	}

	@Override
	public final void triggerCycle() {
		recalcInterval();
	}

	@Override
	public final void scheduleAfter(long delayMillis) {
		setInterval(delayMillis);
	}

	@Override
	public final void setInterval(long interval) {
		// Lasts only for the current cycle. run overwrites interval at the start of the next one.
		this.interval = interval;
	}
}
