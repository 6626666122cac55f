/*
 * Keeps a sliding sum of samples over the last sixty one-minute buckets, with bucket 0 holding the
 * current minute. Both addSample and getTotal first shift the buckets to the current wall-clock
 * minute while holding the object lock, so old minutes drop off before any add or read.
 */
package com.fenrirel.processing;

import com.ralrelix.android.util.Clock;

public final class MinuteBucketCounter {

	private double[] buckets;
	private int windowSize = 60;
	private int lastMinute;
	private final Clock clock;
	
	public MinuteBucketCounter(Clock clock) {
		this.clock = clock;
		this.buckets = new double[this.windowSize];
	}
	
	public synchronized final void addSample(double sample) {
		advanceWindow();
		buckets[0] += sample;
	}
	
	public synchronized final double getTotal() {
		advanceWindow();
		double total = 0;
		for (int i=0; i<windowSize; i++) {
			total += buckets[i];
		}
		return total;
	}
	
	private void advanceWindow() {
		int minute = (int)(System.currentTimeMillis() / 1000L / 60L);
		// Example: last call at minute 100, now minute 102, so shift is 2. Each bucket moves two
		// places older, the two oldest are dropped, and buckets 0 and 1 are zeroed. A shift of 60
		// or more clears every bucket.
		int shift = minute - lastMinute;
		//Clock is not monotonic. Protect against it
		if (shift < 0) {
			for (int i=0; i<windowSize; i++) {
				buckets[i] = 0;
			}
		} else if (shift != 0) {
			for (int i=windowSize-1; i>=shift; i--) {
				buckets[i] = buckets[i - shift];
			}
			for (int i = Math.min(shift-1, windowSize-1); i >= 0; i--) {
				buckets[i] = 0;
			}
		}
		lastMinute = minute;
	}
	
}
