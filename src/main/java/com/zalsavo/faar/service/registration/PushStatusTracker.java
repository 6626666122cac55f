package com.zalsavo.faar.service.registration;

import com.zalsavo.faar.protocol.UserPushDetail;
import com.zalsavo.faar.service.AppVersionTracker;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.exception.NoUserException;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.util.FaarPreferences;

import java.io.IOException;

/**
 * Registers the device for push: gets a registration id from the push client for the stored
 * sender (the push token) and sends it with the app version to the server (POST
 * users/{id}/push). Once the server has it, the registration id and app version are stored, so
 * the push job next runs when the app version changes.
 */
public class PushStatusTracker {
    private final GcmClient gcmClient;
    private final FaarPreferences preferences;
    private final RestPostWorker<UserPushDetail> worker;
    private final UrlBuilder urlBuilder;
    private final AppVersionTracker appVersionTracker;

    public PushStatusTracker(GcmClient gcmClient, FaarPreferences preferences, RestPostWorker<UserPushDetail> worker,
            UrlBuilder urlBuilder, AppVersionTracker appVersionTracker) {
        this.gcmClient = gcmClient;
        this.preferences = preferences;
        this.worker = worker;
        this.urlBuilder = urlBuilder;
        this.appVersionTracker = appVersionTracker;
    }

    public boolean isEnabled() {
        return gcmClient.isAvailable();
    }

    public void register(final ServiceCallback<Void> callback) {
        String senderId = preferences.getPushToken();
        if (senderId == null) {
            callback.failure(10001, "No push sender registered");
            return;
        }
        final String registrationId;
        final String url;
        try {
            registrationId = gcmClient.register(senderId);
            url = urlBuilder.buildUserUrl("push");
        } catch (IOException e) {
            callback.failure(10001, e.getMessage());
            return;
        } catch (NoUserException e) {
            callback.failure(10001, e.getMessage());
            return;
        }
        UserPushDetail detail = new UserPushDetail();
        detail.setPushToken(registrationId);
        detail.setAppVersion(appVersionTracker.getCurrentVersion());
        worker.post(url, detail, UserPushDetail.class, new ServiceCallback<UserPushDetail>() {
            @Override
            public void success(UserPushDetail result) {
                preferences.setPushRegistrationId(registrationId);
                appVersionTracker.saveCurrentVersion();
                callback.success(null);
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                callback.failure(errorCode, errorMessage);
            }
        });
    }
}
