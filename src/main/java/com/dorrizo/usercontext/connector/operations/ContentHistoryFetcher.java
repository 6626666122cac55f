/*
 * Answers content-history requests. It reads the content service's history for the user's
 * organization and maps each entry to the public ContentDescriptorHistory type. The callback is
 * called once, inside fetchContentHistory, with either an INVALID_REQUEST failure or the mapped
 * list.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.ContentDescriptorHistoryMapper;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.List;

public final class ContentHistoryFetcher {

    private final ContentService contentService;
    private final OrganizationService userState;

    public ContentHistoryFetcher(ContentService contentService, OrganizationService userState){
        this.contentService = contentService;
        this.userState = userState;
    }

    public final void fetchContentHistory(Callback <List<ContentDescriptorHistory>> callback)
    {
        // An unregistered user is rejected before the content service is touched.
        if (!userState.isRegistered()) {
            callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
                             ContextConnectorError.INVALID_REQUEST.getErrorMessage());
        } else {
            // The service must return a non-null list, since isEmpty is called on it. The
            // organization ID is boxed to a Long for the lookup.
            List<com.zalsavo.faar.protocol.content.ContentDescriptorHistory> contentHistoryDescriptorDOs =
                    contentService.getContentHistory(Long.valueOf(userState.getOrganizationId()));

            List<ContentDescriptorHistory> descriptorHistories = new ArrayList<ContentDescriptorHistory>();
            // With no history the callback still gets success, with an empty list.
            if (!contentHistoryDescriptorDOs.isEmpty()) {
                for (com.zalsavo.faar.protocol.content.ContentDescriptorHistory historyDO : contentHistoryDescriptorDOs) {
                    descriptorHistories.add(ContentDescriptorHistoryMapper.map(historyDO));
                }
            }

            callback.success(descriptorHistories);
        }
    }
}
