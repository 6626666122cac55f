package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Cloud Messaging's GCMBroadcastReceiver, which is not rebuilt here. It forwards
 * c2dm intents to the app's GCM intent service.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(intent);
		service.setComponent(new ComponentName(context, getGCMIntentServiceClassName(context)));
		context.startService(service);
	}

	protected String getGCMIntentServiceClassName(Context context)
	{
		return context.getPackageName() + ".GCMIntentService";
	}
}
