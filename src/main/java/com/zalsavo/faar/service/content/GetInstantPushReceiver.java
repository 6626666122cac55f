/*
 * Receives cloud messaging broadcasts and routes them to a ContentService by the "NT" extra. A
 * value of "IC" goes to handlePushEvent, "TC" is marked as a TIME event and goes to
 * fetchPushContent, and any other value is ignored. Nothing is received unless
 * GoogleCloudMessaging was obtained in the constructor and registerReceiver has been called.
 */
package com.zalsavo.faar.service.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.UserContextEventType;
import com.zalsavo.faar.service.cache.SharedPreferencesCache;

public class GetInstantPushReceiver  extends BroadcastReceiver {

    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(GetInstantPushReceiver.class);
    private GoogleCloudMessaging cloudMessaging;
    private Context context;
    private ContentService contentService;

    /**
     * If the classes are missing, cloudMessaging stays null and registerReceiver then registers
     * nothing.
     */
    public GetInstantPushReceiver(Context context, ContentService contentService) {
        this.context = context;
        this.contentService = contentService;
        try {
            this.cloudMessaging = GoogleCloudMessaging.getInstance(context);
        } catch (NoClassDefFoundError ex) {
            // Google Play services classes unavailable; push messages are then ignored
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (cloudMessaging != null) {
            // The message type is read only for the debug lines below.
            String messageType = cloudMessaging.getMessageType(intent);
            Bundle pushData = intent.getExtras();
            boolean isInstantPushEvent = "IC".equals(pushData.get("NT"));
            boolean isTimeTriggerEvent = "TC".equals(pushData.get("NT"));
            if (isInstantPushEvent) {
                // Both branches build the PushEvent from the bundle through
                // SharedPreferencesCache; only the time branch overrides its type before passing
                // it on.
                PushEvent pushEvent = SharedPreferencesCache.pushEventFromBundle(pushData);
                logger.debug("Push Notification Received of Type [{}], Data [{}]", messageType, pushData);
                contentService.handlePushEvent(pushEvent);
            }
            else if (isTimeTriggerEvent) {
                PushEvent pushEvent = SharedPreferencesCache.pushEventFromBundle(pushData);
                logger.debug("Time Trigger Push Notification Received of Type [{}], Data [{}]", messageType, pushData);
                pushEvent.setType(UserContextEventType.TIME.name());
                contentService.fetchPushContent(pushEvent);
            }
        }
    }

    /**
     * Registers only when cloudMessaging was obtained, listening for the RECEIVE action alone.
     */
    public final void registerReceiver() {
        if (cloudMessaging != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.google.android.c2dm.intent.RECEIVE");
            // Only senders holding the C2DM SEND permission can deliver here. The registration is
            // tied to the context passed to the constructor.
            // The push service is another app, so from Android 8 on the receiver is registered as
            // exported (Android 14 requires the flag for a non-system broadcast).
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                context.registerReceiver(this, filter, "com.google.android.c2dm.permission.SEND", null, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, filter, "com.google.android.c2dm.permission.SEND", null);
            }
        }
    }
}
