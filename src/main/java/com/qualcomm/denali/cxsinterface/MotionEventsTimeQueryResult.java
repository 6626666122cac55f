/*
 * Holds motion results over time spans: each record gives start and end times, a state, total
 * minutes and a percentage of time. Like the per-day type, toString prints only the class name and
 * the records, leaving out status, timestamp and confidence. setResultCount builds the record
 * array that callers fill in and toString walks. Calling toString first throws
 * NullPointerException.
 */
package com.qualcomm.denali.cxsinterface;

public class MotionEventsTimeQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public MotionEventsTimeQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new MotionEventsTimeQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new MotionEventsTimeQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "MotionEventsTimeQueryResult";	
			
			for(int i = 0; i < results.length; i++)
			{
				s += ", {" + results[i].toString() + "}";
			}
		return s;
	}
	
	public static class MotionEventsTimeQueryResultRecord
	{
			public int start_time;
			public int end_time;
			public int state;
			public int total_minutes;
			public int percent_of_time;
			
			public String toString()
			{
				return "MotionEventQueryTimeResultRecord: " + "start_time = " + start_time + ", " +
					"end_time = " + end_time + ", " +
					"state = " + state + ", " +
					"total_minutes = " + total_minutes + ", " +
					"percent_of_time = " + percent_of_time;
			}
	}	
}
