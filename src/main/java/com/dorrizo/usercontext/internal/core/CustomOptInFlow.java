package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.ApplicationCredentialsFactory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import org.springframework.http.HttpStatus;

/**
 * {@link ActivationFlow} for when opt-in is handled by the organization that
 * has embedded this dev kit.
 */
public final class CustomOptInFlow implements ActivationFlow {

    /**
     * Reference to the Service Component API.
     */
    private ServiceComponent service;

    /**
     * Supplies the credentials sent with each registration request.
     */
    private ApplicationCredentialsFactory credentialBuilder;

    /**
     * Leaves both fields null, so only onEnabled and onDisabled can run on an instance built this
     * way.
     */
    public CustomOptInFlow() {
    }

    public CustomOptInFlow(final ServiceComponent service, final ApplicationCredentialsFactory credentials) {
        this.service = service;
        this.credentialBuilder = credentials;
    }

    @Override
    public final void onUserDoesNotExist(final Callback<Void> finished, Activity activity) {
        // the user must be created first
        service.getUserService().register(new ServiceCallback<User>() {
            @Override
            public void success(final User data) {
                //register the user once it exists
                registerUser(finished);
            }
            // A failed creation ends the flow here; registration is never attempted.
            @Override
            public void failure(final int errorCode, final String errorMessage) {
                //report the error to the caller
                final ContextConnectorError connectorError = toConnectorError(errorCode);
                finished.failure(connectorError.getErrorCode(), connectorError.getErrorMessage());
            }
        });
    }

    @Override
    public final void onUserNotRegistered(final Callback<Void> finished, Activity activity) {
        registerUser(finished);
    }

    /**
     * Nothing is requested or shown: finished succeeds at once.
     */
    @Override
    public final void onEnabled(final Callback<Void> finished, Activity activity) {
        finished.success(null);
    }

    /**
     * Completes at once, like onEnabled.
     */
    @Override
    public final void onDisabled(final Callback<Void> finished, Activity activity) {
        finished.success(null);
    }

    private void registerUser(final Callback<Void> finished) {

        final OrganizationService user = service.getUserDataService();
        // Credentials are built again on every registration attempt.
        user.register(credentialBuilder.buildCredentials(), new RegistrationCallback(user, finished));
    }

	/**
	 * Converts service client error code to the
	 * {@link ContextConnectorError} of the Connector
	 * 
	 * @param errorCode The error code of the service client
	 * @return the matching connector error
	 */
	public static ContextConnectorError toConnectorError(final int errorCode) {
		// Codes 10000 and 10001 are service-specific. HTTP 400 becomes SERVER_ERROR, while 401 and
		// 500 become NETWORK_ERROR. Any other code, for example 404, becomes
		// UNEXPECTED_CONTEXT_CONNECTOR_ERROR.
		if (errorCode == 10000) {
			return ContextConnectorError.AUTHENTICATION_FAILURE;
		} else if (errorCode == HttpStatus.BAD_REQUEST.value()) {
			return ContextConnectorError.SERVER_ERROR;
		} else if (errorCode == 10001) {
			return ContextConnectorError.NETWORK_ERROR;
		} else if (errorCode == HttpStatus.UNAUTHORIZED.value()) {
			return ContextConnectorError.NETWORK_ERROR;
		} else if (errorCode == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
			return ContextConnectorError.NETWORK_ERROR;
		}
		else {
			return ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR;
		}
	}
}
