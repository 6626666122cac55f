/*
 * Links the content flow: place events, push events and searches come in, and descriptors are
 * fetched over REST where needed. Each non-empty result is delivered in a fixed order: first the
 * usercontext content listener, then the analytics event log, then the EventContent listeners held
 * by ListenerRegistry. Place results are also written to the ContentStore keyed by campaign id,
 * and getContentHistory reads them back newest first; userDeleted empties that store. Place and
 * push fetching is skipped while userContextProperties reports communications disabled, but
 * searches and instant pushes are not gated.
 */
package com.zalsavo.faar.service.content;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.protocol.analytics.EventType;
import com.zalsavo.faar.protocol.content.ContentAttributes;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;
import com.zalsavo.faar.protocol.content.ContentFilter;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.protocol.content.OrganizationPlaceEventContent;
import com.zalsavo.faar.protocol.content.PushEventContent;
import com.zalsavo.faar.service.ListenerRegistry;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.ValueListener;
import com.zalsavo.faar.service.cache.SharedPreferencesCache;
import com.zalsavo.faar.service.exception.NoUserException;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.connector.mapper.ContentDescriptorMapper;
import com.dorrizo.usercontext.connector.mapper.ContentMapperFactory;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.Trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContentManager2 extends ListenerRegistry<EventContent> implements ContentService,
        UserDeletionListener {
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(ContentManager2.class);

    /**
     * REST failures are logged here; the private logger only records the missing-user case.
     */
    static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(ContentManager2.class);

    private final InterestsProcessor interestsProcessor;
    private final RestCall restCall;
    private final UrlBuilder pathBuilder;
    /**
     * Holds one ContentRecord per campaign id; in this class only storePlaceRecords writes it and
     * only userDeleted clears it.
     */
    private final ContentStore recordStore;
    private final UserContextContentEventListener contentEventListener;
    private EventLogProcessor eventLogProcessor;
    /**
     * Read when push content is built, for the organization id attached to it, not at
     * construction.
     */
    OrganizationService userIdProvider;
    private UserContextProperties userContextProperties;

    public ContentManager2(InterestsProcessor interestsProcessor,
            ContentStore contentStore,
            RestCall restCall,
            UrlBuilder pathBuilder,
            UserContextContentEventListener contentEventListener,
            ContentMapperFactory contentMapperFactory,
            UserContextProperties userContextProperties,
            EventLogProcessor eventLogProcessor,
            OrganizationService userIdProvider) {
        super();
        this.interestsProcessor = interestsProcessor;
        this.restCall = restCall;
        this.pathBuilder = pathBuilder;
        recordStore = contentStore;
        this.contentEventListener = contentEventListener;
        this.userContextProperties = userContextProperties;
        this.eventLogProcessor = eventLogProcessor;
        this.userIdProvider = userIdProvider;
    }

    /**
     * The comparator holds no state, so one instance is shared by all managers.
     */
    private static final ContentRecordEventTimeComparator eventTimeComparator = new ContentRecordEventTimeComparator();

    /**
     * Copies the store contents so sorting leaves the store's own collection alone, sorts oldest
     * first, then reverses. Records with no event time sort first and so end up last, e.g. times
     * 5, null, 3 become null, 3, 5 and then 5, 3, null.
     */
    private List<ContentRecord> getRecordsNewestFirst() {
        List<ContentRecord> allRecords = new ArrayList<ContentRecord>(recordStore.getAll());
        Collections.sort(allRecords, eventTimeComparator);
        Collections.reverse(allRecords);
        return allRecords;
    }

    /**
     * Builds one history entry per stored record of the given organization, newest first, with its
     * descriptor, display count and last event time, then logs every returned descriptor as
     * queried content. organizationId must not be null, since equals is called on it; an
     * organization with no records yields an empty list and no log events.
     */
    public final List<ContentDescriptorHistory> getContentHistory(final Long organizationId) {
        final List<ContentDescriptorHistory> orgContentHistory = new ArrayList<ContentDescriptorHistory>(
                getRecordsNewestFirst().size());
        for (ContentRecord record : getRecordsNewestFirst()) {
            if (organizationId.equals(record.getOrganizationId())) {
                ContentDescriptorHistory hist = new ContentDescriptorHistory();
                hist.setContentDescriptor(record.getContentDescriptor());
                hist.setDeliveredToUserCount(record.getDisplayCount());
                hist.setLastDeliveryTime(record.getEventTime());
                orgContentHistory.add(hist);
            }
        }
        List<ContentDescriptor> descriptorsList = new ArrayList<ContentDescriptor>();
        for (ContentDescriptorHistory contentDescriptorHistory : orgContentHistory) {
            descriptorsList.add(contentDescriptorHistory.getContentDescriptor());
        }
        logQueriedContent(descriptorsList);
        return orgContentHistory;
    }

    /**
     * Posts the filter to the user's content/search/contentattributes URL and relays the outcome.
     * A null body becomes an empty list with nothing logged, a non-null array is logged as queried
     * content and then passed on, and failures pass status and body through unchanged.
     */
    public final void searchContent(final ContentFilter contentFilter,
            final ServiceCallback<List<ContentDescriptor>> callback) {
        RestPostWorker<ContentDescriptor[]> getWorker = new RestPostWorker<ContentDescriptor[]>(restCall);

        String contentSearchUrl = pathBuilder.buildUserUrl("content", "search", "contentattributes");

        getWorker.post(contentSearchUrl, contentFilter, ContentDescriptor[].class, new ServiceCallback<ContentDescriptor[]>() {
            public final void success(ContentDescriptor[] contentDescriptors) {
                if (contentDescriptors == null) {
                    callback.success(Collections.<ContentDescriptor> emptyList());
                }
                else {
                    logQueriedContent(Arrays.asList(contentDescriptors));
                    callback.success(Arrays.asList(contentDescriptors));
                }
            }

            public final void failure(int statusCode, String responseBody) {
                callback.failure(statusCode, responseBody);
            }
        });
    }

    /**
     * Forwards every place event it receives to fetchPlaceContent; getPlaceEventChannel exposes it
     * so a producer can push events in.
     */
    private final ValueListener<com.zalsavo.faar.protocol.OrganizationPlaceEvent> placeEventChannel = new ValueListener<OrganizationPlaceEvent>() {
        public final void onValueReceived(final OrganizationPlaceEvent organizationPlaceEvent) {
            fetchPlaceContent(organizationPlaceEvent);
        }
    };

    public final ValueListener<com.zalsavo.faar.protocol.OrganizationPlaceEvent> getPlaceEventChannel() {
        return placeEventChannel;
    }

    /**
     * Posts the place event to the user's content search URL, with the profiling flag as a query
     * parameter, e.g. the path part search?filter=true when profiling is allowed. On success the
     * descriptors are first stored as place records and then delivered as
     * OrganizationPlaceEventContent; a failure is only logged and delivers nothing.
     */
    public final void fetchPlaceContent(final OrganizationPlaceEvent event) {
        if (!userContextProperties.isCommunicationsDisabled()) {
            event.getOrganizationId();
            final Boolean profilingAllowed = interestsProcessor.isProfilingAllowed();
            try {
                String url = pathBuilder.buildUserUrl("content", "search" + "?filter=" + profilingAllowed);

                RestPostWorker<ContentDescriptor[]> worker = new RestPostWorker<ContentDescriptor[]>(restCall);

                worker.post(url, event, ContentDescriptor[].class, new ServiceCallback<ContentDescriptor[]>() {
                    public void success(ContentDescriptor[] contentDescriptors) {
                        List<ContentDescriptor> contentDescriptorsAsList;
                        // A null response counts as no content: storePlaceRecords then writes
                        // nothing and deliverContent stops at its empty check.
                        if (contentDescriptors == null) {
                            contentDescriptorsAsList = Collections.emptyList();
                        }
                        else {
                            contentDescriptorsAsList = Arrays.asList(contentDescriptors);
                        }
                        storePlaceRecords(event, contentDescriptorsAsList);
                        OrganizationPlaceEventContent content = new OrganizationPlaceEventContent(event,
                                contentDescriptorsAsList);
                        deliverContent(content);
                    }

                    public void failure(int statusCode, String errorResponseBody) {
                        publicLogger.error("Unable to get place based content", errorResponseBody);
                    }
                });
            } catch (NoUserException e) {
                // A NoUserException in the block means there is no user to fetch for, so the event
                // is dropped after a debug line.
                logger.debug("User does not exist, no need to fetch content");
            }
        }
    }

    /**
     * Fetches the one descriptor named by the event's content UUID and delivers it as push content
     * built from the event and the organization id read at the time of the response. Failures are
     * only logged.
     */
    @Override
    public final void fetchPushContent(final PushEvent event) {
        if (!userContextProperties.isCommunicationsDisabled()) {
            RestGetWorker<ContentDescriptor> getWorker = new RestGetWorker<ContentDescriptor>(restCall);
            String contentSearchUrl = pathBuilder.buildUserUrl("content", event.getContentUUID());
            getWorker.get(contentSearchUrl, ContentDescriptor.class, new ServiceCallback<ContentDescriptor>() {
                public void success(ContentDescriptor contentDescriptor) {
                    final Long organizationId = userIdProvider.getOrganizationId();
                    PushEventContent pushEventContent;
                    if (contentDescriptor == null) {
                        // Without a descriptor, the content built from the event alone still goes
                        // to deliverContent, which drops it if its descriptor list is empty.
                        pushEventContent = SharedPreferencesCache.toPushEventContent(event, organizationId);
                    }
                    else {
                        pushEventContent = SharedPreferencesCache.toPushEventContent(event, organizationId);
                        pushEventContent.getContentDescriptors().add(contentDescriptor);
                    }

                    deliverContent(pushEventContent);
                }

                public void failure(int statusCode, String errorResponseBody) {
                    publicLogger.error("Unable to get time based content", errorResponseBody);
                }

            });

        }
    }

    /**
     * Turns an instant push into content locally, with no REST call. One descriptor is built from
     * the event's content UUID as campaign id, its title and description, and the action tag
     * stored under the "XD" attribute. It is delivered for the current organization; events with a
     * null action tag are ignored.
     */
    public final void handlePushEvent(final PushEvent event) {
        if ((event.getActionTag() != null) && (event.getActionTag().trim().length() >= 0)) {
            Long organizationId = userIdProvider.getOrganizationId();
            PushEventContent pushEventContent = new PushEventContent();
            pushEventContent.setPushEvent(event);
            pushEventContent.setOrganizationId(organizationId);

            ContentDescriptor contentDescriptor = new ContentDescriptor();
            contentDescriptor.setCampaignId(event.getContentUUID());
            contentDescriptor.setDescription(event.getDescription());
            contentDescriptor.setTitle(event.getTitle());

            ContentAttributes contentAttributes = new ContentAttributes();
            contentAttributes.add("XD", event.getActionTag());
            contentDescriptor.setContentAttributes(contentAttributes);

            pushEventContent.addContentDescriptor(contentDescriptor);
            deliverContent(pushEventContent);
        }
    }

    public final void addContentListener(InternalContentConnectorReceiver contentEventListenerUcf) {
        // Receivers are held by the usercontext content listener, which deliverContent notifies
        // first on each delivery.
        contentEventListener.addListener(contentEventListenerUcf);
    }

    /**
     * Does nothing when the content has no descriptors. Otherwise the descriptors are mapped to
     * the usercontext protocol type and sent as one ContentEvent with the content's type and time.
     * Each descriptor is then logged as delivered, and the registered EventContent listeners get
     * the original content last.
     */
    private void deliverContent(EventContent pushEventContent) {
        if (!pushEventContent.getContentDescriptors().isEmpty()) {
            UserContextContentEventListener contentEventListener = this.contentEventListener;
            ContentEvent contentEvent = new ContentEvent();
            contentEvent.setType(pushEventContent.getType());
            contentEvent.setTime(pushEventContent.getEventTime());
            List<com.dorrizo.usercontext.protocol.ContentDescriptor> content = new ArrayList<com.dorrizo.usercontext.protocol.ContentDescriptor>();
            if (pushEventContent.getContentDescriptors() != null) {
                for (ContentDescriptor contentDescriptor : pushEventContent.getContentDescriptors()) {
                    content.add(ContentDescriptorMapper.map(contentDescriptor));
                }
            }
            contentEvent.setContent(content);

            contentEventListener.notifyContent(contentEvent);
            logDeliveredContent(pushEventContent);
            notifyListeners(pushEventContent);
        }
    }

    /**
     * Logs one delivered event per descriptor, with its uuid as content id. TIME content adds the
     * trigger type, PLACE content adds the place id and trigger type, and any other type carries
     * only the content id. PLACE content needs a non-null place id, since toString is called on
     * it.
     */
    private void logDeliveredContent(EventContent pushEventContent) {

        final List<ContentDescriptor> contentDescriptors = pushEventContent.getContentDescriptors();
        for (ContentDescriptor contentDescriptor : contentDescriptors) {
            ClientEvent clientEvent = new ClientEvent();
            Map<String, String> attributes = clientEvent.getAttributes();
            clientEvent.setType(EventType.CONTENT.CONTENT_DELIVERED.name());
            attributes.put(AttributeType.CONTENT.CONTENT_ID.name(), contentDescriptor.getUuid());
            if (Trigger.TYPE.TIME.name().equals(pushEventContent.getType())) {
                attributes.put(AttributeType.CONTENT.TRIGGER_TYPE.name(), Trigger.TYPE.TIME.name());
            }
            else if (Trigger.TYPE.PLACE.name().equals(pushEventContent.getType())) {
                attributes.put(AttributeType.CONTENT.TRIGGER_ID.name(), pushEventContent.getPlaceId().toString());
                attributes.put(AttributeType.CONTENT.TRIGGER_TYPE.name(), Trigger.TYPE.PLACE.name());
            }
            eventLogProcessor.logClientEvent(clientEvent);
        }
    }

    /**
     * Logs one event per descriptor, marked with the QUERIED trigger type; both history reads and
     * search results go through here.
     */
    private void logQueriedContent(List<ContentDescriptor> contentDescriptors) {
        for (ContentDescriptor contentDescriptor : contentDescriptors) {
            ClientEvent clientEvent = new ClientEvent();
            Map<String, String> attributes = clientEvent.getAttributes();
            clientEvent.setType(EventType.CONTENT.CONTENT_DELIVERED.name());
            attributes.put(AttributeType.CONTENT.TRIGGER_ID.name(), contentDescriptor.getUuid());
            attributes.put(AttributeType.CONTENT.TRIGGER_TYPE.name(), Trigger.TYPE.QUERIED.name());

            eventLogProcessor.logClientEvent(clientEvent);
        }
    }

    /**
     * Writes one record per descriptor keyed by campaign id and replaces any earlier record for
     * that campaign, so only the latest event time, organization and place per campaign are kept.
     * The display count carries over and grows by one, e.g. an existing count of 2 is stored as 3
     * and a first sighting as 1.
     */
    protected final void storePlaceRecords(final OrganizationPlaceEvent event, List<ContentDescriptor> contentDescriptors) {

        for (ContentDescriptor contentDescriptor : contentDescriptors) {
            ContentRecord contentRecord = new ContentRecord();
            contentRecord.setContentDescriptor(contentDescriptor);
            contentRecord.setEventTime(event.getTime());
            contentRecord.setOrganizationId(event.getOrganizationId());
            contentRecord.setPlaceId(event.getPlaceId());

            Integer count = 0;
            ContentRecord existingContentRecord = recordStore.get(contentDescriptor.getCampaignId());
            if (existingContentRecord != null) {
                count = existingContentRecord.getDisplayCount();
            }
            // A stored record whose count is null starts again from 0.
            Integer displayCount = (count == null) ? 0 : count;
            contentRecord.setDisplayCount(++displayCount);
            // A missing expiry is passed to the store as 0.
            Long expires = (contentDescriptor.getExpires() == null) ? 0 : contentDescriptor.getExpires();
            recordStore.put(contentDescriptor.getCampaignId(), contentRecord, expires);

        }
    }

    @Override
    public void userDeleted() {
        recordStore.clear();
    }

}
