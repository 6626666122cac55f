/*
 * Starts the app's context service at most once per starter. After the connection is made, it
 * gives the service's location provider to a FaarLocationManager.
 */
package com.dorrizo.usercontext.service;

import android.content.Context;

import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.location.LocationFixProvider;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.zalsavo.gojira.denali.location.FaarLocationManager;

public final class ServiceStarter {

    private final Context context;
    private final FaarLocationManager locationSink;
    private final String serviceAction;
    private LocalServiceConnector connection;

    public ServiceStarter(Context context, FaarLocationManager locationSink) {
        this.context = context;
        // The service action is read from UserContextProperties once, here. The boot receiver
        // reads it from the same source.
        UserContextProperties userCtxProps = new UserContextProperties(context);
        this.serviceAction = userCtxProps.getContextServiceAction();
        this.locationSink = locationSink;
    }

    public synchronized final void start() {
        // The null check runs under the lock, so concurrent or repeated calls create and bind only
        // one connector.
        if (connection == null) {
            connection = new LocalServiceConnector(context, this, serviceAction);
            connection.bind();
        }
    }

    public final void forwardLocation(ServiceComponent source) {
        LocationFixProvider sink = source.getLocationService();
        // Called from ServiceConnectionHolder.onServiceConnected after the components are copied,
        // so the provider is the one the bound service exposes.
        locationSink.setProcessor(sink);
    }
}
