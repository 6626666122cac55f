package com.zalsavo.faar.service.eventlog;

import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

/**
 * Event log of client-only mode: there is no server to send analytics to, so events are dropped
 * and an upload has nothing to do.
 */
public class ClientEventLogProcessor implements EventLogProcessor {

    @Override
    public void uploadLogsToServer(ServiceCallback<String> callback) {
        callback.success(null);
    }

    @Override
    public void logClientEvent(ClientEvent e) {
    }

    @Override
    public void setUserApplicationProcessor(OrganizationService uap) {
    }

    @Override
    public void notifyFix(LocationFix fix) {
    }
}
