/*
 * Registers with the organization service using credentials fixed at construction, and adapts the
 * caller's Callback<Void> through AppRegistrarCallback.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

public final class AppRegistrar {

    private final OrganizationService userState;

    private final ApplicationCredentials credentials;


    public AppRegistrar(OrganizationService userState, ApplicationCredentials credentials) {
        this.userState = userState;
        this.credentials = credentials;
    }

    public final void register(Callback<Void> connectorCallback) {
        // Each call gets a new adapter, so each registration reports to its own callback; service
        // error codes pass through unchanged.
        AppRegistrarCallback serviceCallback = new AppRegistrarCallback(connectorCallback);
        userState.register(this.credentials, serviceCallback);
    }
}
