package com.zalsavo.faar.service.exception;

/**
 * Thrown when a user-scoped URL is asked for before a user is registered.
 */
public class NoUserException extends RuntimeException {
    public NoUserException(String message) {
        super(message);
    }
}
