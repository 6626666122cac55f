package com.lormeno.mobileapp.utilities.analytics;

import android.app.Activity;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Front for the analytics vendor chosen in the config (provider and key). No vendor SDK is bundled
 * in this build, so sessions and events are only logged.
 */
public final class AnalyticsAgent
{
	private static String sProvider;

	private AnalyticsAgent() {}

	public static void startAnalytics(Activity activity, String provider, String key)
	{
		sProvider = provider;
		DebugLog.d("analytics provider", provider);
	}

	public static void startSession(Activity activity)
	{
		DebugLog.d("analytics session start", sProvider);
	}

	public static void endSession(Activity activity)
	{
		DebugLog.d("analytics session end", sProvider);
	}

	public static void logEvent(Activity activity, String event)
	{
		DebugLog.d("analytics event", event);
	}
}
