package com.dorrizo.usercontext.protocol;

/**
 * Status and error codes reported to the app through the callbacks' failure(code, message) and
 * through ContextCoreStatus. Each constant has its own code, since statuses are compared by code.
 */
public enum ContextConnectorError {
    ENABLED(0, "Enabled"),
    DISABLED(1, "Disabled"),
    NOT_REGISTERED_ERROR(2, "Not registered"),
    GIMBAL_NOT_ENABLED(3, "Not enabled"),
    ENABLE_REQUEST_CURRENTLY_IN_PROGRESS(4, "An enable request is already in progress"),
    AUTHENTICATION_FAILURE(100, "Authentication failure"),
    NETWORK_ERROR(101, "Network error"),
    SERVER_ERROR(102, "Server error"),
    INVALID_REQUEST(103, "Invalid request"),
    INVALID_ARGUMENTS(104, "Invalid arguments"),
    NO_PERMISSION(200, "No permission"),
    NO_LOCATION_PERMISSION(201, "No location permission"),
    NO_PROFILE_PERMISSION(202, "No profile permission"),
    PROFILE_NOT_GENERATED(203, "Profile not generated yet"),
    NO_EVENTS_AVAILABLE(204, "No events available"),
    INVALID_PLACE(300, "Invalid place"),
    INVALID_PLACE_ID(301, "Invalid place id"),
    TOO_FEW_POLYGON_POINTS(302, "A polygon needs at least 3 points"),
    UNEXPECTED_CONTEXT_CONNECTOR_ERROR(999, "Unexpected error");

    private final int errorCode;
    private final String errorMessage;

    private ContextConnectorError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
