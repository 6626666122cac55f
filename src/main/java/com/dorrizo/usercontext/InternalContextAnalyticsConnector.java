/*
 * Checks an analytic event, converts it to a ClientEvent and hands it to the event log processor.
 * log first requires the organization service to report subscription permission. It then requires
 * a non-null event with a non-null type. Only after both checks pass does it build the ClientEvent
 * and pass it on, so a failed check throws before anything is logged.
 */
package com.dorrizo.usercontext;

import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.connector.mapper.AnalyticEventMapper;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.GimbalException;
import com.dorrizo.usercontext.protocol.InvalidParameterException;

public class InternalContextAnalyticsConnector {

    private OrganizationService userState;
    private EventLogProcessor eventLogProcessor;

    public InternalContextAnalyticsConnector (OrganizationService userState,
            EventLogProcessor eventLogProcessor) {
        this.userState = userState;
        this.eventLogProcessor = eventLogProcessor;
    }

    public void log(AnalyticEvent event) throws GimbalException {
        // This runs before the event itself is checked, so a null event on an app without
        // subscription permission throws AppNotEnabledException, not InvalidParameterException.
        if (!userState.hasSubscriptionPermission()) {
            throw new AppNotEnabledException();
        }

        boolean isEventValid = (event != null && event.getType() != null );
        if (!isEventValid) {
           throw new InvalidParameterException(ContextConnectorError.INVALID_ARGUMENTS);
        }

        eventLogProcessor.logClientEvent(createClientEvent(event));
    }


    private ClientEvent createClientEvent(AnalyticEvent event) throws GimbalException {
        ClientEvent clientEvent = new ClientEvent();
        clientEvent.setType(event.getType());


        Long timestamp = event.getTime();
        if (timestamp != null) { // avoids calling toString() on a missing time
            // The Long is stored as its decimal text: 1500L becomes "1500". A null time leaves the
            // timestamp unset.
            clientEvent.setTimestamp(timestamp.toString());
        }

        new AnalyticEventMapper().copyAttributes(event, clientEvent);
        return clientEvent;
    }
}
