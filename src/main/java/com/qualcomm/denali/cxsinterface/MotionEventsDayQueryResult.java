/*
 * Holds per-day motion totals; each record gives a day, a state, total minutes and a percentage of
 * time. The status, timestamp and confidence fields exist, but toString leaves them out. It prints
 * the class name and then one braced string per record, reading results, so setResultCount must
 * run first.
 */
package com.qualcomm.denali.cxsinterface;

public class MotionEventsDayQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public MotionEventsDayQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new MotionEventsDayQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new MotionEventsDayQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "MotionEventsDayQueryResult";	
			
			for(int i = 0; i < results.length; i++)
			{
				s += ", {" + results[i].toString() + "}";
			}
		return s;
	}
	
	public static class MotionEventsDayQueryResultRecord
	{
			public int day;
			public int state;
			public int total_minutes;
			public int percent_of_time;
			
			public String toString()
			{
				return "MotionEventsDayQueryResultRecord: " + "day = " + day + ", " +
					"state = " + state + ", " +
					"total_minutes = " + total_minutes + ", " +
					"percent_of_time = " + percent_of_time;
			}
	}	
}
