/*
 * Sample result type with the status, timestamp and confidence fields and an array of
 * single-integer records. Its toString prints only the record count, never the records, yet still
 * needs setResultCount to have run first.
 */
package com.qualcomm.denali.cxsinterface;

public class ExampleQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public ExampleQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new ExampleQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new ExampleQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "ExampleQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", NumRecords = " + results.length;	

		return s;
	}
	
	public static class ExampleQueryResultRecord
	{
			public int nValue;
			
			public String toString()
			{
				return "ExampleQueryResultRecord  nValue = " + nValue;
			}
	}	
}
