/*
 * STAND-IN for Google Play services' GCM client (com.google.android.gms:play-services-gcm), an
 * outside host service that this build does not include. It offers only what the SDK calls. There is
 * no push service behind it: every message is reported as a plain message, and register hands out
 * the registration id of this app and the senders, the same one each time for the same pair.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final String packageName;

    private GoogleCloudMessaging(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getPackageName());
        }
        return instance;
    }

    public String getMessageType(Intent intent) {
        return MESSAGE_TYPE_MESSAGE;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        String pair = packageName + "/" + String.join(",", senderIds);
        return "gcm-" + UUID.nameUUIDFromBytes(pair.getBytes(StandardCharsets.UTF_8));
    }
}
