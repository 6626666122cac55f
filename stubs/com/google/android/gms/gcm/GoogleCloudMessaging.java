/*
 * STAND-IN for Google Play services' GCM client (com.google.android.gms:play-services-gcm), an
 * outside host service that this build does not include. It offers only what the SDK calls. There is
 * no push service behind it: every message is reported as a plain message, and register fails the
 * way the real client does when Play services are not available on the device.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String getMessageType(Intent intent) {
        return MESSAGE_TYPE_MESSAGE;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
