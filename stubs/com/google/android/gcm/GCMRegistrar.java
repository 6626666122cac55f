package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google Cloud Messaging's client library (GCMRegistrar), which is not rebuilt here.
 * It keeps the registration state in local prefs; register() reaches no GCM server, so a device is
 * never registered through it.
 */
public final class GCMRegistrar
{
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {}

	public static void checkManifest(Context context) {}

	public static String getRegistrationId(Context context)
	{
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static boolean isRegistered(Context context)
	{
		return getRegistrationId(context).length() > 0;
	}

	public static void register(Context context, String... senderIds) {}

	public static boolean isRegisteredOnServer(Context context)
	{
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag)
	{
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
	}
}
