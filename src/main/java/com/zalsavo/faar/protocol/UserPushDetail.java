package com.zalsavo.faar.protocol;

/**
 * What the SDK tells the service to reach this device by push: the push token (registration id)
 * and the app version it was issued for.
 */
public class UserPushDetail {

    private String pushToken;
    private String appVersion;

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
