/*
 * Holds ranked points of interest; each record has a centroid, top-left and bottom-right corners,
 * a point count and an id. setResultCount creates records whose location fields are still null.
 * Centroid must be set before toString, which prints the count, the centroid and the id but not
 * the corners.
 */
package com.qualcomm.denali.cxsinterface;

public class PointsOfInterestQueryResult
{
	public int nStatus;
	public int nTimeStamp;
	public int nConfidence;
	public PointsOfInterestQueryResultRecord[] results;
	
	public void setResultCount(int nResultCount)
	{
		results = new PointsOfInterestQueryResultRecord[nResultCount];
		for(int i = 0; i < results.length; i++)
		{
			results[i] = new PointsOfInterestQueryResultRecord();
		}
	}
	
	public String toString()
	{
		String s = "POIQueryResult Status = " + nStatus + 
			", TimeStamp = " + nTimeStamp + 
			", Confidence = " + nConfidence + 
			", NumRecords = " + results.length;	
		
		for(PointsOfInterestQueryResultRecord r : results)
		{
			s += ", {" + r.toString() + "}";
		}

		return s;
	}
	
	public static class PointsOfInterestQueryResultRecord
	{
			// Center in Lat-Lon coordinates
			public DenaliLocation Centroid;
			public DenaliLocation topLeft;
			public DenaliLocation bottomRight;
			public int numPoints;
			public int id;

			public String toString()
			{
				return "POIQueryResultRecord " +
					"NumPoints = " + numPoints + 
					", Centroid = " + Centroid.toString() + 
					", id = " + id;
			}
	}	
}
