/*
 * Holds a single charging reading, a percentage in nChargingPct, with the usual status, timestamp
 * and confidence, and has no record array.
 */
package com.qualcomm.denali.cxsinterface;

public class ChargingStateQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public int nChargingPct;

	public String toString()
	{
		String s = "ChargingStateQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", nChargingPct = " + nChargingPct;
		return s;
	}
}
