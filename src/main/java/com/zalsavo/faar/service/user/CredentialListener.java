package com.zalsavo.faar.service.user;

import com.zalsavo.faar.protocol.User;

/**
 * Told whenever the user's credential (email and password) changes.
 */
public interface CredentialListener {
    void userCredentialChanged(User user);
}
