package com.zalsavo.faar.service.rest;

/**
 * ServiceContainer constructs it beside the REST set-up and keeps no reference; it has no state
 * and no members the code uses.
 */
public class RestUtil {
    public RestUtil() {
    }

    public RestUtil(byte unused) {
        this();
    }
}
