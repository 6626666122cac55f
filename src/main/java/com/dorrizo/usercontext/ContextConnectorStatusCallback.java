package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Callback interface to get the update on the detailed enablement status. The status is reported
 * by {@link ContextCoreConnector#requestDetailedStatus(ContextConnectorStatusCallback)}
 */
public interface ContextConnectorStatusCallback {

    /**
     * Callback signaling that the SDK feature is enabled.
     *
     * @param permissions the current permission status
     */
    void enabled(ContextConnectorPermissions permissions);

    /**
     * Callback signaling that the SDK feature is disabled because its permissions are disabled.
     *
     * @param permissions the current permission status
     */
    void permissionDisabled(ContextConnectorPermissions permissions);

    /**
     * Callback triggered when the SDK has not been initialized.
     */
    void notInitialized();

    /**
     * Callback triggered when the SDK has not been installed for the user.
     */
    void notInstalled();

    /**
     * Callback signaling that Terms of Service have not been accepted by user yet.
     */
    void termsOfServiceNotYetAccepted();

    /**
     * Reports an error raised while resolving the status, with its code and message, instead of
     * any of the states above.
     */
    void failure(int errorCode, String errorMessage);

}
