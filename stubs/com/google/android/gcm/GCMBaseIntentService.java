package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Cloud Messaging's GCMBaseIntentService, which is not rebuilt here. It hands
 * the c2dm intents its receiver forwards to the subclass callbacks, keeping a new registration id.
 */
public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String action = intent == null ? null : intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			}
			else if (intent.getStringExtra("unregistered") != null)
				onUnregistered(this, intent.getStringExtra("unregistered"));
			else if (error != null)
				onError(this, error);
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(this, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}
}
