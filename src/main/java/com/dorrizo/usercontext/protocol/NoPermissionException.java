package com.dorrizo.usercontext.protocol;

/**
 * Thrown when the user has turned off the permission a call needs.
 */
public class NoPermissionException extends GimbalException {

    private static final long serialVersionUID = 1L;

    private final ContextConnectorError error;

    public NoPermissionException(ContextConnectorError error) {
        super(error.getErrorMessage());
        this.error = error;
    }

    public ContextConnectorError getError() {
        return error;
    }
}
