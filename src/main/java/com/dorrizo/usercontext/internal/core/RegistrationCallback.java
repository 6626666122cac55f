/*
 * Completes the organization registration started by CustomOptInFlow.registerUser: success
 * refreshes the user, then reports, and failure is translated to a connector error.
 */
package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

final class RegistrationCallback implements ServiceCallback<ApplicationCredentials> {

    private OrganizationService user;

    private Callback<Void> callback;

    RegistrationCallback(final OrganizationService user, final Callback<Void> callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void success(final ApplicationCredentials data) {
        // refresh the state of the user
        user.refresh();
        // Reports null and discards the returned credentials.
        callback.success(null);
    }

    @Override
    public final void failure(final int errorCode, final String errorMessage) {
        // The service code is mapped, for example 401 to NETWORK_ERROR. The original message is
        // replaced by the connector error's message.
        ContextConnectorError connectorError = CustomOptInFlow.toConnectorError(errorCode);
        callback.failure(connectorError.getErrorCode(), connectorError.getErrorMessage());
    }
}
