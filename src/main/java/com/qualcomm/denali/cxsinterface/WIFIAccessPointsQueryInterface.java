package com.qualcomm.denali.cxsinterface;

/**
 * Ranks Wi-Fi access points by how often they were connected or seen in scans.
 */
public interface WIFIAccessPointsQueryInterface
{
	public WifiAccessPointsQueryResult GetTopWifiAccessPointsByTimesConnected(DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);
	public WifiAccessPointsQueryResult GetTopWifiAccessPointsByTimesScanned(DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);
}
