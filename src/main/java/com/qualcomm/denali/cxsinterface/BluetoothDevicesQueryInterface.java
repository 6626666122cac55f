package com.qualcomm.denali.cxsinterface;

/**
 * Ranks Bluetooth devices by how often they were connected or seen in scans.
 */
public interface BluetoothDevicesQueryInterface
{
	public BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesConnected(DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);
	public BluetoothDevicesQueryResult GetTopBluetoothDevicesByTimesScanned(DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);
}
