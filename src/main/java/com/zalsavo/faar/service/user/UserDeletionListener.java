package com.zalsavo.faar.service.user;

/**
 * Told after the user has been deleted and the user cache cleared.
 */
public interface UserDeletionListener {
    void userDeleted();
}
