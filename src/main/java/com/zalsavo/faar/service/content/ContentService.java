/*
 * Declares the content operations that both ContentManager2 and ClientOnlyContentService provide:
 * history lookup, filtered search with an asynchronous callback, a channel for place events,
 * registration of connector receivers, and push handling. Through ListenerSource, implementations
 * also accept EventContent listeners.
 */
package com.zalsavo.faar.service.content;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.service.ListenerSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ValueListener;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;

import java.util.List;

public interface ContentService extends ListenerSource<EventContent> {
    List<ContentDescriptorHistory> getContentHistory(Long organizationId);

    void searchContent(ContentFilter contentFilter, ServiceCallback<List<ContentDescriptor>> callback);

    ValueListener<OrganizationPlaceEvent> getPlaceEventChannel();

    void addContentListener(InternalContentConnectorReceiver contentConnectorReceiver);

    /**
     * In ContentManager2, handlePushEvent builds content from the push data itself, while
     * fetchPushContent looks the content up first.
     */
    void handlePushEvent(PushEvent pushEvent);
    
    void fetchPushContent(PushEvent pushEvent);

}
