package com.fenrirel.geo;

/**
 * One weekly visit of a place: when it starts, in minutes from the start of the week, and how
 * long it lasts, in minutes.
 */
public class PlaceVisit {

	private int startMinuteIntoWeek;
	private int durationMinutes;

	public int getStartMinuteIntoWeek() {
		return startMinuteIntoWeek;
	}

	public void setStartMinuteIntoWeek(int startMinuteIntoWeek) {
		this.startMinuteIntoWeek = startMinuteIntoWeek;
	}

	public int getDurationMinutes() {
		return durationMinutes;
	}

	public void setDurationMinutes(int durationMinutes) {
		this.durationMinutes = durationMinutes;
	}
}
