package com.lormeno.mobileapp.services;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

/** Base of the app's intent services: each intent is handed to doIntentServiceJob on the worker thread. */
public abstract class SmartIntentServiceBase extends IntentService
{
	protected Application mApplication;

	public SmartIntentServiceBase()
	{
		this("SmartIntentService");
	}

	public SmartIntentServiceBase(String name)
	{
		super(name);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mApplication = getApplication();
	}

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		if (intent != null)
			doIntentServiceJob(intent);
	}

	protected abstract void doIntentServiceJob(Intent intent);
}
