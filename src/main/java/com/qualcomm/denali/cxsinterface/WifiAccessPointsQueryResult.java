/*
 * Lists Wi-Fi access points, each record holding an address, an SSID and a count, with the status,
 * timestamp and confidence fields. setResultCount allocates default records for callers to fill
 * in. toString reads the array length, so calling it before setResultCount throws
 * NullPointerException.
 */
package com.qualcomm.denali.cxsinterface;

public class WifiAccessPointsQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public WIFIAccessPointsQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new WIFIAccessPointsQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new WIFIAccessPointsQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "WifiAccessPointsQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", NumRecords = " + results.length;	
			
			for(int i = 0; i < results.length; i++)
			{
				s += ", {" + results[i].toString() + "}";
			}
		return s;
	}
	
	public static class WIFIAccessPointsQueryResultRecord
	{
			public String address;
			public String SSID;
			public int count;
			
			public String toString()
			{
				return "WIFIAccessPointsQueryResultRecord address = " + address + 
					", SSID = " + SSID + 
					", count = " + count;
			}
	}	
}
