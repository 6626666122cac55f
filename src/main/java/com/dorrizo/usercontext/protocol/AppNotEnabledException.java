package com.dorrizo.usercontext.protocol;

/**
 * Thrown when the app has not been enabled (registered and granted the subscription permission).
 */
public class AppNotEnabledException extends GimbalException {

    private static final long serialVersionUID = 1L;

    public AppNotEnabledException() {
        super(ContextConnectorError.GIMBAL_NOT_ENABLED.getErrorMessage());
    }
}
