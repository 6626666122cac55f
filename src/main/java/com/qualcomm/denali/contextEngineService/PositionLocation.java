package com.qualcomm.denali.contextEngineService;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;

/**
 * A logged fix together with the local time zone offset, in seconds, that applied when it was
 * taken.
 */
public class PositionLocation
{
	private final LocationAndroidImpl location;
	private int timeZoneOffset;

	public PositionLocation(LocationAndroidImpl location)
	{
		this.location = location;
	}

	public LocationAndroidImpl location()
	{
		return location;
	}

	public int timeZoneOffset()
	{
		return timeZoneOffset;
	}

	public void setTimeZoneOffset(int timeZoneOffset)
	{
		this.timeZoneOffset = timeZoneOffset;
	}
}
