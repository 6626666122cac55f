/*
 * Describes one point of interest: a status, a point count, a centroid and a bounding rectangle,
 * with nested types for that rectangle and for a single visit. The status-only constructor sets
 * the centroid to the 360,360 "Any" location and zeroes the bounds, so toString can print both
 * without a NullPointerException.
 */
package com.qualcomm.denali.cxsinterface;

public class PointOfInterestInfo
{
	public int nStatus;
	public int numPoints;

	// Center in Lat-Lon coordinates
	public DenaliLocation Centroid;

	// Corners of a rectangle
	public DenaliBounds Bounds;


	public PointOfInterestInfo(int nStatus)
	{
		this.nStatus = nStatus;
		numPoints = 0;
		Centroid = new DenaliLocation();
		Bounds = new DenaliBounds();
	}

	/**
	 * nStatus keeps its default 0 here, and the given references are stored directly, so a null
	 * centroid or null bounds makes toString throw.
	 */
	public PointOfInterestInfo(int num, DenaliLocation centroid, DenaliBounds bounds)
	{
		numPoints = num;
		Centroid = centroid;
		Bounds = bounds;
	}
	
	public String toString()
	{
		return "POIInfo Status = " + nStatus + 
			", NumPoints = " + numPoints + 
			", Centroid = " + Centroid.toString() + 
			", Bounds = " + Bounds.toString();
	}
	
	/**
	 * A visit holds an id plus start and end values, each split into a time, an offset and a time
	 * of week. Its fields are public and also have plain getters and setters.
	 */
	public static class PointOfInterestVisit
	{
		public int id;
		public int startTime; 
		public int startTimeOffset;
		public int startTimeOfWeek;
		public int endTime; 
		public int endTimeOffset;
		public int endTimeOfWeek;
		
		public int getStartTime() {
			return startTime;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		public int getStartTimeOffset() {
			return startTimeOffset;
		}

		public void setStartTimeOffset(int startTimeOffset) {
			this.startTimeOffset = startTimeOffset;
		}

		public int getStartTimeOfWeek() {
			return startTimeOfWeek;
		}

		public void setStartTimeOfWeek(int startTimeOfWeek) {
			this.startTimeOfWeek = startTimeOfWeek;
		}

		public int getEndTime() {
			return endTime;
		}

		public void setEndTime(int endTime) {
			this.endTime = endTime;
		}

		public int getEndTimeOffset() {
			return endTimeOffset;
		}

		public void setEndTimeOffset(int endTimeOffset) {
			this.endTimeOffset = endTimeOffset;
		}

		public int getEndTimeOfWeek() {
			return endTimeOfWeek;
		}

		public void setEndTimeOfWeek(int endTimeOfWeek) {
			this.endTimeOfWeek = endTimeOfWeek;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	/**
	 * The default constructor zeroes all four edges, and toString prints them in top, left,
	 * bottom, right order, such as "[1.0,2.0,3.0,4.0]".
	 */
	public static class DenaliBounds
	{
		public double dTop;
		public double dLeft;
		public double dBottom;
		public double dRight;

		public DenaliBounds()
		{
			// An empty set
			dTop = 0;
			dLeft = 0;
			dBottom = 0;
			dRight = 0;
		}

		public DenaliBounds(double top, double left, double bottom, double right)
		{
			dTop = top;
			dLeft = left;
			dBottom = bottom;
			dRight = right;
		}

		public String toString()
		{
			return "[" + dTop + "," + dLeft + "," + dBottom + "," + dRight + "]";
		}
	}
}
