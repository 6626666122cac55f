/*
 * Enriches each client event with the user id, organization id, timestamp, time zone offset, last
 * known location and a fixed identifier, then writes it as JSON through the event log file.
 * setUserApplicationProcessor must be called before logClientEvent, which otherwise throws.
 * Location comes from notifyFix and is kept in a field that logClientEvent reads. Uploading sends
 * the log file to an analytics URL that carries the current user's id.
 */
package com.dorrizo.usercontext.privateapi;

import com.ralrelix.android.util.DeviceUtil;
import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.eventlog.EventLogFile;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.user.UserService;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class EventLogProcessorImpl implements EventLogProcessor {

    private static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(EventLogProcessorImpl.class);
    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(EventLogProcessorImpl.class);

    private final EventLogFile uploader;
    private final UrlBuilder urlFactory;
    private final JsonMapper jsonMapper;
    private final UserService userSession;
    private final DeviceUtil deviceUtil;
    private LocationFix lastLocation;
    private OrganizationService userApplicationProcessor;
    private final String identifier;

    public EventLogProcessorImpl(UserService userSession, DeviceUtil deviceUtil, EventLogFile uploader, UrlBuilder urlFactory,
                                 String identifier) {
        this.uploader = uploader;
        this.urlFactory = urlFactory;
        this.jsonMapper = ProtocolMapperFactory.create();
        this.userSession = userSession;
        this.deviceUtil = deviceUtil;
        this.identifier = identifier;
    }

    @Override
    public void uploadLogsToServer(ServiceCallback<String> serviceCallback) {
        // The URL ends in a user_id query key whose value is appended below; for user id 42 the
        // result ends in "?user_id=42".
        String url = urlFactory.buildTrimmedUrl("analytics", "clientlogfile", "?user_id=");

        // Without a user there is nothing to upload, and the callback completes at once.
        if (userSession.getUser() == null) {
            serviceCallback.success(null);
            return;
        }
        // A null Locale tells String.format to apply no localization, so the id is written with
        // plain digits.
        uploader.upload(String.format((Locale) null, "%s%d", url, userSession.getUser().getId()), serviceCallback);
    }

    @Override
    public void logClientEvent(ClientEvent clientEvent) {

        // This check comes before the user check, so the exception is thrown even when no user is
        // signed in.
        if (userApplicationProcessor == null) {
            throw new IllegalStateException(
                    "setUserApplicationProcessor(UserApplicationProcessor uap) must be called with non-null parameter before call logClientEvent()");
        }

        // With no user the event is dropped: nothing is enriched or written.
        if (userSession.getUser() == null) {
            return;
        }

        // The caller's event object is changed in place by this and every later step.
        clientEvent.setUserId(userSession.getUser().getId().toString());

        addAttribute(clientEvent, AttributeType.USER_CONTEXT.ORGANIZATION_ID.name(),
                Long.toString(userApplicationProcessor.getOrganizationId()));

        updateClientEventWithTimeZone(clientEvent);

        // Without a fix the coordinates are left as they were on the event.
        if (lastLocation != null) {
            clientEvent.setLatitude(Double.toString(lastLocation.getLatitude()));
            clientEvent.setLongitude(Double.toString(lastLocation.getLongitude()));
        }

        addAttribute(clientEvent, AttributeType.USER_CONTEXT.IDENTIFIER.name(), identifier);

        privateLogger.debug(clientEvent.toString());

        // serialize returns null when JSON mapping throws.
        String resultString = serialize(clientEvent);
        uploader.write(resultString);
    }

    /**
     * Adds nothing when the event has no attributes map; no map is created.
     */
    private static void addAttribute(ClientEvent clientEvent, String key, String value) {
        Map<String, String> attributes = clientEvent.getAttributes();
        if (attributes != null) {
            attributes.put(key, value);
            clientEvent.setAttributes(attributes);
        }
    }

    /**
     * Sets the client event timestamp to now when it is missing or not numeric,
     * and the timezone offset for the current TimeZone.
     * 
     * @param clientEvent
     *            The ClientEvent to update.
     */
    public void updateClientEventWithTimeZone(ClientEvent clientEvent) {

        // A present timestamp that parses as a long is kept, for example "1500" or even "-5"; a
        // null, empty or non-numeric one such as "abc" is replaced with the current time in
        // milliseconds.
        String timestamp = (clientEvent.getTimestamp() == null
                || (clientEvent.getTimestamp().length() == 0 || !isNumeric(clientEvent.getTimestamp()))) ? String
                        .valueOf(System.currentTimeMillis()) : clientEvent.getTimestamp();

        clientEvent.setTimestamp(timestamp);

        TimeZone tz = TimeZone.getDefault();
        // getOffset for that instant includes daylight saving, in milliseconds; a zone at UTC+2 at
        // that moment gives 7200000.
        int rawOffset = tz.getOffset(Long.valueOf(timestamp));
        clientEvent.setTimeZoneOffset(rawOffset);

    }

    /**
     * Long.parseLong also rejects values outside the long range, so an overlong digit string
     * counts as non-numeric.
     */
    private static boolean isNumeric(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Failures are logged rather than thrown, leaving the result null.
     */
    private String serialize(ClientEvent clientEvent) {
        String resultString = null;
        try {
            resultString = jsonMapper.writeValueAsString(clientEvent);
        } catch (Exception e) {
            publicLogger.error("Unable to convert event to JSON", e);
            privateLogger.debug("Missed event: " + clientEvent.toString());
        }

        return resultString;

    }

    @Override
    public void notifyFix(LocationFix lastLocation) {
        // Only the latest fix is kept; each call replaces the previous one.
        this.lastLocation = lastLocation;

    }

    @Override
    public void setUserApplicationProcessor(OrganizationService userApplicationProcessor) {
        // Refusing null here means that, once this has been called, the precondition in
        // logClientEvent holds.
        if (userApplicationProcessor == null) {
            throw new IllegalArgumentException("The userApplicationProcessor parameter cannot be null.");
        }
        this.userApplicationProcessor = userApplicationProcessor;

    }

}
