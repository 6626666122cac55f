/*
 * Declares motion queries keyed by a state. getAmountByDay returns per-day totals, and the other
 * three return time-span records using a count, a time range, or a percentage with log bounds.
 */
package com.qualcomm.denali.cxsinterface;

public interface MotionEventsQueryInterface {
	public MotionEventsDayQueryResult getAmountByDay(int state, int count);
	public MotionEventsTimeQueryResult getTopTimeByMotion(int state, int count);
	public MotionEventsTimeQueryResult getAmountByTime(int state, int start_time, int end_time);
	public MotionEventsTimeQueryResult getTimeByPercentage(int state, int percentage, int logtimestart, int logtimeend);
}
