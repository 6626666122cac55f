package com.zalsavo.faar.service.error;

/**
 * A server error that carries the service's own error code, read from the JSON error body.
 */
public class RestException extends RuntimeException {
    private final int errorCode;

    public RestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
