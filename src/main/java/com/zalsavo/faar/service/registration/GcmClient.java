package com.zalsavo.faar.service.registration;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * The device's push (GCM) client: whether it is there, and the registration id it issues for a
 * sender.
 */
public class GcmClient {
    private final Context context;

    public GcmClient(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        try {
            return GoogleCloudMessaging.getInstance(context) != null;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    /**
     * Blocks while the push service answers.
     */
    public String register(String senderId) throws IOException {
        return GoogleCloudMessaging.getInstance(context).register(senderId);
    }
}
