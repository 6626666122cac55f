/*
 * Implements ContentService as no-ops for client-only mode, keeping no state, so calls can come in
 * any order. Every method except addListener logs a warning. Beyond that, getContentHistory
 * returns an empty list, getPlaceEventChannel returns null, searchContent passes its callback to
 * SensorCallbackHelper, and the remaining methods do nothing more.
 */
package com.zalsavo.faar.service.content;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ValueListener;
import com.zalsavo.faar.service.location.sensors.impl.SensorCallbackHelper;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;

import java.util.Collections;
import java.util.List;

public class ClientOnlyContentService implements ContentService {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(ClientOnlyContentService.class);
    
    /**
     * Registered listeners are dropped without a warning, and no EventContent is ever sent to them
     * in this mode.
     */
    @Override
    public final void addListener(ValueListener<EventContent> listener) {
    
    }

    public final void handlePushEvent(PushEvent event) {
        // The new Exception is passed only so the log entry carries the stack trace of the
        // unexpected caller; it is never thrown.
        logger.warn("Unexpected call in client-only mode", new Exception("warning only"));
    }

    public final List<ContentDescriptorHistory> getContentHistory(Long organizationId) {
        logger.warn("Unexpected call in client-only mode", new Exception("warning only"));
        // An empty list rather than null lets callers iterate the result without a check.
        return Collections.emptyList();
    }

    public final void searchContent(ContentFilter contentFilter, ServiceCallback<List<ContentDescriptor>> callback) {
        logger.warn("Unexpected call in client-only mode", new Exception("warning only"));
        // The callback is still handed to SensorCallbackHelper rather than dropped.
        SensorCallbackHelper.notifyCallback(callback);
    }

    public final ValueListener<OrganizationPlaceEvent> getPlaceEventChannel() {
        logger.warn("Unexpected call in client-only mode", new Exception("warning only"));
        // Callers receive null here, whereas ContentManager2 returns its place channel, so code
        // that forwards place events has to allow for a missing channel.
        return null;
    }

    public final void addContentListener(InternalContentConnectorReceiver receiver) {
        logger.warn("Unexpected call in client-only mode", new Exception("warning only"));
    }

    @Override
    public final void fetchPushContent(PushEvent event) {
        logger.warn("Unexpected call in client-only mode", new Exception("warning only"));        
    }
}
