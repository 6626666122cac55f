package com.lormeno.mobileapp.services;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.components.SmartNotification;
import com.lormeno.mobileapp.components.cellforce.CellforceManager;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * GCM intent service class that's extending {@link GCMBaseIntentService}.
 */
public class GCMIntentService extends GCMBaseIntentService
{
    /**
     * The class object is the monitor guarding lazy creation of the shared wake lock.
     */
    private static final Object LOCK = GCMIntentService.class;

    /**
     * Static, so one wake lock is shared by every call and service instance.
     */
    private static PowerManager.WakeLock sWakeLock;

    /**
     * The public no-arg constructor lets the system create the service. The sender id is read from
     * SmartAppCredentials at construction time.
     */
    public GCMIntentService()
    {
        super(SmartAppCredentials.sGCMSenderId);

        DebugLog.d("sGCMSenderId=" + SmartAppCredentials.sGCMSenderId);
    }

    /**
     * Constructor takes sender ID as the parameter.
     *
     * @param senderId
     */
    public GCMIntentService(String senderId)
    {
        super(senderId);

        DebugLog.d("senderId="+senderId);
    }

    /**
     * Acquires a partial {@link PowerManager.WakeLock} wake lock, then
     * starts this service with the given <code>intent</code>.
     *
     * @param context The Context in which to run startService.
     * @param intent  An Intent describing the service to be started.
     */
    static void runIntentInService(Context context, Intent intent)
    {
        // Synchronized so that concurrent callers create only one wake lock. PARTIAL_WAKE_LOCK
        // keeps the CPU running while the screen is off.
        synchronized (LOCK)
        {
            if (sWakeLock == null)
            {
                PowerManager pm = (PowerManager) context.getSystemService(
                        Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "my_wakelock");
                sWakeLock.setReferenceCounted(false);
            }
        }
        sWakeLock.acquire();

        // Ensures the service class is correct for subclasses.
        intent.setClassName(context, GCMIntentService.class.getName());

        context.startService(intent);
    }

    @Override
    public void onDestroy()
    {
        synchronized (LOCK)
        {
            if (sWakeLock != null && sWakeLock.isHeld())
            {
                sWakeLock.release();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onError(Context context, String errorId)
    {
        DebugLog.d("errorId=", errorId);
    }

    /**
     * Called for errors that could be retried.
     *
     * @param context
     * @param errorId error id provided by the GCM server.
     * @return {@code true} to retry registration, or {@code false} if that error is not recoverable.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        DebugLog.d("errorId=", errorId);

        //if even it's recoverable error, we won't try to register
        return false;
    }

    /**
     * Message received from GCM server.
     */
    @Override
    protected void onMessage(Context context, Intent intent)
    {
        DebugLog.d("intent=", String.valueOf(intent));

        //notification
        SmartNotification notif = new SmartNotification(this);
        notif.processNotification(intent.getExtras());
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        DebugLog.d("registrationId=", registrationId);

        // The registration id is stored before the back-office registration that follows.
        SmartApplication.sAppCredentials.setGCMRegistered(true, registrationId);

        // Using the regId from GCM, register with the back office.
        SmartApplication.sAppCredentials.registerMCDbackOfficeAfterGCMRegistered();

        // Cellforce registration runs only when it is enabled in the app and its manager exists;
        // otherwise it is logged and skipped.
        if(SmartApplication.sAppCredentials.isCellforceEnabledInApp())
        {
            CellforceManager cellforceManager = CellforceManager.getInstance();
            if (cellforceManager != null)
            {
                cellforceManager.registerDevice();
            }
            else
            {
                DebugLog.v("cellforceManager IS null");
            }
        }

    }

    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
        DebugLog.d("registrationId=", registrationId);

        // mark the device as no longer registered
        SmartApplication.sAppCredentials.setGCMRegistered(false, registrationId);
    }

}
