package com.zalsavo.faar.service.location.privateapi;

/**
 * How much battery place monitoring may use; it sets the length of the monitor's cycle.
 */
public enum AllowableLocationBatteryConsumptionInternal {
	ULTRA_LOW_BATTERY_CONSUMPTION,
	LOW_BATTERY_CONSUMPTION,
	HIGH_BATTERY_CONSUMPTION
}
