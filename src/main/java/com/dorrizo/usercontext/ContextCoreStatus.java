package com.dorrizo.usercontext;

/**
 * The SDK's status: a code from ContextConnectorError and its message.
 */
public class ContextCoreStatus {

    private final int statusCode;
    private final String statusMessage;

    public ContextCoreStatus(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "ContextCoreStatus [statusCode=" + statusCode + ", statusMessage=" + statusMessage + "]";
    }
}
