package com.zalsavo.faar.service.user.organization;

/**
 * Told when the organization service has dropped the deleted user's applications.
 */
public interface UserProcessorListener {
    void onUserDeleted();
}
