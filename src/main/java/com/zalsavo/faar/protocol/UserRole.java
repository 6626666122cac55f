package com.zalsavo.faar.protocol;

/**
 * Role of a User on the service.
 */
public enum UserRole {
    ANONYMOUS
}
