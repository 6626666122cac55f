/*
 * Reports Bluetooth devices, each record holding an address, a name and a count, alongside the
 * status, timestamp and confidence fields. setResultCount must run before toString. toString
 * appends one braced record after the count, so two records print as ", NumRecords = 2, {...},
 * {...}".
 */
package com.qualcomm.denali.cxsinterface;

public class BluetoothDevicesQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public BluetoothDevicesQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new BluetoothDevicesQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new BluetoothDevicesQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "BluetoothDevicesQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", NumRecords = " + results.length;	
			
			for(int i = 0; i < results.length; i++)
			{
				s += ", {" + results[i].toString() + "}";
			}
		return s;
	}
	
	public static class BluetoothDevicesQueryResultRecord
	{
			public String address;
			public String name;
			public int count;
			
			public String toString()
			{
				return "BluetoothDevicesQueryResultRecord address = " + address + 
					", name = " + name + 
					", count = " + count;
			}
	}	
}
