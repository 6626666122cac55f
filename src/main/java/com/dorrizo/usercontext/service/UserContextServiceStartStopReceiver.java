/*
 * Starts the app's context service when the device finishes booting and stops it on shutdown. Any
 * other broadcast is ignored.
 */
package com.dorrizo.usercontext.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.util.UserContextProperties;

public class UserContextServiceStartStopReceiver extends BroadcastReceiver {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(UserContextServiceStartStopReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {

        String hostService = context.getPackageName();
        UserContextProperties serviceProperties = new UserContextProperties(context);

        // The action comes from UserContextProperties and the package is this app's own, so the
        // intent names the same service that ServiceStarter binds to.
        Intent serviceIntent = new Intent(serviceProperties.getContextServiceAction());
        serviceIntent.setPackage(hostService);
        // Both branches use this one intent, so start and stop target the same component.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            logger.debug("onReceive, starting LocalService with intent action: " + serviceIntent.getAction());
            context.startService(serviceIntent);
        }else if(Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            logger.debug("onReceive, stopping LocalService with intent action: " + serviceIntent.getAction());
            context.stopService(serviceIntent);
        }
    }

}
