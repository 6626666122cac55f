/*
 * Carries an application usage result: status, timestamp and confidence, plus one record per
 * process with seconds used, launch count and whether it is still installed. setResultCount fills
 * the array with fresh records whose fields hold default values, and callers then set those
 * fields. toString prints the NumRecords figure and then one braced record string per element, so
 * it needs that array to exist.
 */
package com.qualcomm.denali.cxsinterface;

public class ApplicationsQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public AppsQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new AppsQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new AppsQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "ApplicationsQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", NumRecords = " + results.length;	
			
			for(int i = 0; i < results.length; i++)
			{
				s += ", {" + results[i].toString() + "}";
			}
		return s;
	}
	
	public static class AppsQueryResultRecord
	{
			public String processName;
			public int numSecondsUsed;
			public int numLaunches;
			public boolean isCurrentlyInstalled;
			
			public String toString()
			{
				return "AppsQueryResultRecord processName = " + processName + 
					", numSecondsUsed = " + numSecondsUsed + 
					", numLaunches = " + numLaunches + 
					", isCurrentlyInstalled = " + isCurrentlyInstalled + "";
			}
	}	
}
