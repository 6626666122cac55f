package com.zalsavo.faar.protocol;

/**
 * The service's answer to an app registration: the ids it gave the app and its organization, the
 * permissions the user granted it and whether the app's credentials are still valid.
 */
public class UserApplication {

    private Long applicationId;
    private Long organizationId;
    private boolean subscriptionPermission;
    private boolean locationPermission;
    private boolean profilePermission;
    private boolean valid;

    public Long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public boolean isSubscriptionPermission() {
        return subscriptionPermission;
    }

    public void setSubscriptionPermission(boolean subscriptionPermission) {
        this.subscriptionPermission = subscriptionPermission;
    }

    public boolean isLocationPermission() {
        return locationPermission;
    }

    public void setLocationPermission(boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public boolean isProfilePermission() {
        return profilePermission;
    }

    public void setProfilePermission(boolean profilePermission) {
        this.profilePermission = profilePermission;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "UserApplication [applicationId=" + applicationId + ", organizationId=" + organizationId
                + ", subscriptionPermission=" + subscriptionPermission + ", locationPermission="
                + locationPermission + ", profilePermission=" + profilePermission + ", valid=" + valid + "]";
    }
}
