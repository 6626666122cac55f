/*
 * Holds the result of a browser history query: status, timestamp and confidence integers plus an
 * array of records, each a URL with its visit count. setResultCount must run before toString,
 * because toString reads results.length and throws NullPointerException while the array is unset.
 */
package com.qualcomm.denali.cxsinterface;

public class AndroidBrowserHistoryQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public AndroidBrowserHistoryQueryResultRecord[] results;
	
	/**
	 * Replaces any earlier array with nResultCount default records. Zero gives an empty array, and
	 * a negative count throws NegativeArraySizeException.
	 */
	public void setResultCount(int nResultCount)
	{
		results = new AndroidBrowserHistoryQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new AndroidBrowserHistoryQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "AndroidBrowserHistoryQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", NumRecords = " + results.length;	
			
			for(int i = 0; i < results.length; i++)
			{
				s += ", {" + results[i].toString() + "}";
			}
		return s;
	}
	
	public static class AndroidBrowserHistoryQueryResultRecord
	{
			public String url;
			public int nTimesVisited;
			
			public String toString()
			{
				return "AndroidBrowserHistoryQueryResultRecord url = " + url + 
					", TimesVisited = " + nTimesVisited;
			}
	}	
}
