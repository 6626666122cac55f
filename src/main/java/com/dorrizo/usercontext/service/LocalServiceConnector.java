/*
 * Binds to the app's own context service, chosen by an action string, and then also starts it.
 * Connection callbacks go to a ServiceConnectionHolder, which reports back to the given
 * ServiceStarter.
 */
package com.dorrizo.usercontext.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;

public class LocalServiceConnector {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(LocalServiceConnector.class);
    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(LocalServiceConnector.class);

    private final Context context;
    private final String serviceAction;
    private final ServiceConnectionHolder connection;

    public LocalServiceConnector(Context context, ServiceStarter caller, String serviceAction) {
        this.context = context;
        this.serviceAction = serviceAction;
        this.connection = new ServiceConnectionHolder(caller);
    }

    public final void bind() {
        logger.debug("binding to LocalService");

        Intent intent = new Intent(serviceAction);
        // Limiting the intent to this app's package makes it explicit, so only a service in this
        // application can match the action.
        intent.setPackage(context.getPackageName());
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Starting the service after a successful bind keeps it running even once all clients
            // unbind. If binding fails, the service is not started.
            final ComponentName name = context.startService(intent);
            publicLogger.info("Local Service was started by " + name.getPackageName() + " application");
        } else {
            publicLogger.error("Local Service binding failed: " + serviceAction);
        }
    }

}
