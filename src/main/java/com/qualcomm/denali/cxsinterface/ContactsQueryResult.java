/*
 * Holds contacts ranked by interactions: each record carries a long contact id, a lookup key, a
 * phone number and an interaction total, next to status, timestamp and confidence.
 * ContactsQueryInterface and PhoneNumbersQueryInterface both return this type. setResultCount
 * allocates default records for callers to populate. toString needs that array, or it throws
 * NullPointerException.
 */
package com.qualcomm.denali.cxsinterface;

public class ContactsQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public ContactsQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new ContactsQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new ContactsQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "ContactsQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", NumRecords = " + results.length;	
			
			for(int i = 0; i < results.length; i++)
			{
				s += ", {" + results[i].toString() + "}";
			}
		return s;
	}
	
	public static class ContactsQueryResultRecord
	{
			public long nContactId;
			public String lookupKey;
			public String phoneNumber;
			public int nNumInteractions;
			
			public String toString()
			{
				return "ContactsQueryResultRecord ContactId = " + nContactId + 
					", LookupKey = " + lookupKey + 
					", PhoneNumber = " + phoneNumber + 
					", nNumInteractions = " + nNumInteractions + "";
			}
	}
	
}
