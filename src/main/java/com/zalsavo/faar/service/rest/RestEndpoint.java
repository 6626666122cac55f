package com.zalsavo.faar.service.rest;

import com.zalsavo.faar.service.rest.privateapi.RestCall;

/**
 * The REST connection a server-mode service talks through.
 */
public class RestEndpoint {
    private final RestCall restCall;

    public RestEndpoint(RestCall restCall) {
        this.restCall = restCall;
    }

    public RestCall getRestCall() {
        return restCall;
    }
}
