package com.dorrizo.usercontext.protocol;

/**
 * Thrown when a caller passes an argument the SDK cannot use.
 */
public class InvalidParameterException extends GimbalException {

    private static final long serialVersionUID = 1L;

    private final ContextConnectorError error;

    public InvalidParameterException(ContextConnectorError error) {
        super(error.getErrorMessage());
        this.error = error;
    }

    public ContextConnectorError getError() {
        return error;
    }
}
