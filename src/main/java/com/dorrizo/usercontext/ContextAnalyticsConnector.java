package com.dorrizo.usercontext;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContainer;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.GimbalException;

/**
 * Static helper class for logging analytic events.
 */
public class ContextAnalyticsConnector {

    private static InternalContextAnalyticsConnector internalConnector;

    /**
     * Logs an analytic event.
     * @param context the application context
     * @param event the analytic event
     * @throws GimbalException if the app is not enabled or the event is invalid
     */
    public static void log(Context context, AnalyticEvent event) throws GimbalException {
        // Resolved on every call, even though only the first call uses it to build the connector.
        ServiceContainer serviceComponent = ServiceContainer.getInstance(context);

        // The connector is created once, from the services of the first call's context, and reused
        // afterwards.
        if (internalConnector == null) {
            internalConnector = new InternalContextAnalyticsConnector(serviceComponent.getUserDataService(),
                                                                      serviceComponent.getEventLogProcessor());
        }

        internalConnector.log(event);
    }


}
