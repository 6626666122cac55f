package com.dorrizo.usercontext.connector.operations;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.content.ContentService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.ContentDescriptorMapper;
import com.dorrizo.usercontext.connector.mapper.QueryMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Query;
import com.dorrizo.usercontext.protocol.QueryForAnyAttributes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Service provides a method that allows an application to query
 * for content descriptors.
 */
public class ContentConnector {

    /** Logger object for this class. */
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(ContentConnector.class);
    /** ContentService object. */
    private ContentService contentService;

    /**
     * Constructor.
     *
     * @param contentService Content service implementation
     */
    public ContentConnector(final ContentService contentService) {
        this.contentService = contentService;
        new QueryMapper();

    }

    /**
     * Searches for a list of content descriptors
     * based on the provided query criteria.
     *
     * @param query
     *            The query object which encapsulates the query to be submitted
     * @param callback
     *            The success callback will contain a list of content
     *            descriptors that match the search attributes of the query.
     *            The failure callback will contain an error code and
     *            a string error message that describes the error situation.
     */
    public final void searchContent(final Query query, final Callback<List<com.dorrizo.usercontext.protocol.ContentDescriptor>> callback) {

        // Any exception here is logged and reported as UNEXPECTED_CONTEXT_CONNECTOR_ERROR. This
        // covers a query that is not a QueryForAnyAttributes, a missing getter and a failed
        // reflective call.
        try {
            QueryForAnyAttributes queryForAnyAttributes = (QueryForAnyAttributes) query;
            ContentFilter contentFilterObj = new ContentFilter();

            // Prepare content filter attributes from query using reflection
            Method getSearchAttributesMethod =  queryForAnyAttributes.getClass().getDeclaredMethod("getSearchAttributes");
            // getDeclaredMethod only finds methods declared on the runtime class itself. A
            // subclass that does not redeclare getSearchAttributes fails with
            // NoSuchMethodException, and setAccessible allows a non-public getter to be called.
            getSearchAttributesMethod.setAccessible(true);
            // This is a raw, unchecked cast, so the getter must return a Map.
            contentFilterObj.setSearchAttributes((Map) getSearchAttributesMethod.invoke(queryForAnyAttributes));

            this.contentService.searchContent(contentFilterObj, new ServiceCallback() {
                @Override
                public void success(final Object result) {
                    // This is an unchecked cast, so the service must deliver a List of protocol
                    // ContentDescriptor.
                    List<ContentDescriptor> contentDescriptorList = (List<ContentDescriptor>) result;
                    List<com.dorrizo.usercontext.protocol.ContentDescriptor> converted = new ArrayList<com.dorrizo.usercontext.protocol.ContentDescriptor>();
                    // A new mapper is made for each successful response. The converted list keeps
                    // the service's order.
                    ContentDescriptorMapper contentDescriptorMapper = new ContentDescriptorMapper();
                    for (ContentDescriptor item : contentDescriptorList) {
                        converted.add(contentDescriptorMapper.map(item));
                    }
                    callback.success(converted);
                }

                @Override
                public void failure(final int errorCode, final String errorMessage) {
                    // Unlike the place callbacks, this passes the service's error code and message
                    // through untranslated.
                    callback.failure(errorCode, errorMessage);
                }
            });
        }  catch(Exception excep) {
            logger.error("Error invoking getter method on Query object, in mapper." , excep);
            callback.failure(ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorCode(), ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR.getErrorMessage());
        }
    }
}
