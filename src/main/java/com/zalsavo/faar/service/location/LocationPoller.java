package com.zalsavo.faar.service.location;

/**
 * Support interface allowing utility classes to adjust the timing of monitor loops.
 */
public interface LocationPoller extends Runnable {

	void wake();

	void setInterval(long interval);

	/**
	 * LocationMonitor only ever raises the interval to this value and never lowers it.
	 */
	void setMinInterval(long milliSeconds);

	void shortCircuit();

	void scaleInterval(double multiplier);

	/**
	 * Starts a new cycle as soon as possible.
	 */
	void triggerCycle();

	/**
	 * Makes the current wait last the given time.
	 */
	void scheduleAfter(long delayMillis);

}
