package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging's client library (GCMRegistrar), which is not rebuilt here.
 * It keeps the registration state in local prefs; register() gets the registration id of the app
 * and sender from the GCM client stand-in and delivers it as GCM does, in a registration intent to
 * the app's receiver, whose service stores it.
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

	public static void register(Context context, String... senderIds)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(context.getPackageName())
				.addCategory(context.getPackageName());
		try {
			intent.putExtra("registration_id", GoogleCloudMessaging.getInstance(context).register(senderIds));
		} catch (IOException e) {
			intent.putExtra("error", e.getMessage());
		}
		context.sendBroadcast(intent);
	}

	static void setRegistrationId(Context context, String regId)
	{
		prefs(context).edit().putString(KEY_REG_ID, regId).apply();
	}

	public static boolean isRegisteredOnServer(Context context)
	{
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag)
	{
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
	}
}
