package com.zalsavo.faar.service.user.privateapi;

/**
 * The user name and password the SDK signs in with.
 */
public interface UserCredential {
    /**
     * Draws a new user name and password for the next registration.
     */
    void reset();

    String getUsername();

    String getPassword();
}
