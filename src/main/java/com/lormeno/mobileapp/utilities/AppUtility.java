package com.lormeno.mobileapp.utilities;

/**
 * General static helpers of the app.
 */
public final class AppUtility
{
	private AppUtility()
	{
	}

	/**
	 * True when the string is not null and holds more than white space.
	 */
	public static boolean isValidString(String str)
	{
		return str != null && str.trim().length() > 0;
	}
}
