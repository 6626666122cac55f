package com.lormeno.mobileapp.services;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Routes GCM broadcasts to GCMIntentService instead of the library's default service class name.
 */
public class SolnGCMReceiver extends GCMBroadcastReceiver
{
    /**
     * Gets the class name of the intent service that will handle GCM messages.
     */
    @Override
    protected String getGCMIntentServiceClassName(Context context)
    {
        return GCMIntentService.class.getName();
    }
}
