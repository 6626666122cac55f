package com.zalsavo.faar.service.rest;

/**
 * Marks the points where the REST layer is set up. It holds no state.
 */
public class RestUtil {
    public RestUtil() {
    }

    RestUtil(byte unused) {
        this();
    }
}
