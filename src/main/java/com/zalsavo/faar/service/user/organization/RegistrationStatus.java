/*
 * Outcome of OrganizationServiceImpl.getRegistrationStatus, from a missing user to an enabled
 * subscription.
 */
package com.zalsavo.faar.service.user.organization;

public enum RegistrationStatus {
    USER_DOES_NOT_EXIST,
    USER_NOT_REGISTERED,
    ENABLED,
    DISABLED
}
