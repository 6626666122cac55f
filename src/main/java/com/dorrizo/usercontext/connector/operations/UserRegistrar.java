/*
 * Chains two service calls to enable a user and reports the outcome through one Callback<Void>. A
 * failure of the first call is mapped by CustomOptInFlow.toConnectorError. A failure of the second
 * reaches the caller through UserRegistrarCallback with its code unchanged.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.core.CustomOptInFlow;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

public final class UserRegistrar {

    private final UserService userService;
    private final OrganizationService userState;
    private final ApplicationCredentials credentials;


    public UserRegistrar(UserService userService, OrganizationService userState, ApplicationCredentials credentials) {
        this.userService = userService;
        this.userState = userState;
        this.credentials = credentials;
    }

    public final void registerUser(final Callback<Void> callback) {
        final UserRegistrar registrar = this;

        // registers the user first, then the app with the credentials
        userService.register(new ServiceCallback(){

            @Override
            public final void success(Object response){
                // Runs only after user registration succeeds, so a first-step failure never
                // reaches the organization service.
                registrar.userState.register(registrar.credentials, new UserRegistrarCallback(callback));
            }

            @Override
            public final void failure(int errorCode, String errorMessage){
                // The caller gets the connector error's own code and message; the service's
                // message is discarded.
                ContextConnectorError connectorError = CustomOptInFlow.toConnectorError(errorCode);
                callback.failure(connectorError.getErrorCode(), connectorError.getErrorMessage());
            }


        });
    }
}
