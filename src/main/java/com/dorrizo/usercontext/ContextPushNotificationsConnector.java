package com.dorrizo.usercontext;

import android.content.Context;

import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.registration.SenderRegistrationFacade;

/**
 * Static helper class for registering for remote push notifications.
 */
public class ContextPushNotificationsConnector {

    /**
     * Built once from the first call's context; later calls reuse it and ignore their context.
     */
    private static SenderRegistrationFacade pushRegistrar;
    /**
     * Registers the given sender ID for remote push notifications.
     * @param context - An Android Application Context can be used here (context.getApplicationContext())
     * @param sourceId - the sender ID
     */
    public static void registerForRemoteNotification(Context context, String sourceId) {
        if ( pushRegistrar == null) {
            ServiceComponent serviceComponent = ServiceContainer.getInstance(context);
            pushRegistrar = new SenderRegistrationFacade(serviceComponent.getBleStatus());
        }
        // Each call registers the given sender ID, even when the registrar already existed.
        pushRegistrar.registerSenderId(sourceId);
    }


}
