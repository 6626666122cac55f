package com.dorrizo.usercontext.protocol;

/**
 * Base of the checked exceptions the public connectors throw.
 */
public class GimbalException extends Exception {

    private static final long serialVersionUID = 1L;

    public GimbalException() {
    }

    public GimbalException(String message) {
        super(message);
    }
}
