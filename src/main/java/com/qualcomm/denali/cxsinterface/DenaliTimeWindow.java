/*
 * Describes a weekly time slot: a day of the week, plus a start and a length counted in segments,
 * where nResolution splits a day into that many segments. All four fields zero means any time. Two
 * windows are equal only when all four fields match.
 */
package com.qualcomm.denali.cxsinterface;

public class DenaliTimeWindow
{
	public int nDayOfWeek;
	public int nTimeOfDay;
	public int nWindowLength;
	public int nResolution;

	public DenaliTimeWindow(int nDayOfWeek,int nTimeOfDay,int nWindowLength,int nResolution)
	{
		this.nDayOfWeek = nDayOfWeek;			// 0 to 6 (Sunday to Saturday)
		this.nTimeOfDay = nTimeOfDay;			// 0 to (nResolution - 1)
		this.nWindowLength = nWindowLength;		// 0 to nResolution
		this.nResolution = nResolution;			// Number of Segments to break a day into
	}

	public String toString()
	{
		String[] DayNames = { "Sunday","Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

		// Only the all-zero window prints "Any". Otherwise segments become hours through
		// 24/nResolution: with resolution 24, start 9 and length 2 it shows TOD 9.0 and Len 2.0,
		// and resolution 48 with the same values gives 4.5 and 1.0. A day outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException, and a zero resolution with other nonzero fields prints
		// Infinity or NaN.
		if( nDayOfWeek == 0 && nTimeOfDay == 0 && nWindowLength == 0 && nResolution == 0 )
			return "Any";
		else
			return "DOW: " + DayNames[nDayOfWeek] + 
				", TOD: "  + (nTimeOfDay * 24.0f / nResolution)  + 
				", Len:"   + (nWindowLength * 24.0f / nResolution) + 
				", Res:"  + (24.0f / nResolution) + " = " + 
				(nDayOfWeek) + "," + (nTimeOfDay) + "," + (nWindowLength) + "," + (nResolution);
	}

	public boolean equals(Object obj) {
		if(!(obj instanceof DenaliTimeWindow))
		{
			return false;
		}
	  	DenaliTimeWindow obj2 = (DenaliTimeWindow)obj;
	  	return 	obj2.canEqual((Object) this) && 
	  		this.nDayOfWeek == obj2.nDayOfWeek &&
	  		this.nTimeOfDay == obj2.nTimeOfDay &&
	  		this.nWindowLength == obj2.nWindowLength &&
	  		this.nResolution == obj2.nResolution;
	}
	public boolean canEqual(Object obj2){return obj2 instanceof DenaliTimeWindow;}
}
