package com.zalsavo.faar.service.util;

/**
 * Argument checks shared by the service classes.
 */
public final class UrlConfig {
    private UrlConfig() {
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
