/*
 * Declares point of interest lookups: details for one location, a ranked list filtered by time
 * window, type and minimum points, and a data delete.
 */
package com.qualcomm.denali.cxsinterface;

public interface PointsOfInterestQueryInterface 
{
	public PointOfInterestInfo GetPointOfInterestDetails(DenaliLocation p);
										
	public PointsOfInterestQueryResult GetTopPointsOfInterest(DenaliTimeWindow timeWindowFilter, int nType, int nMinPoints, int nMaxResults);
	
	public void deleteData();
}
