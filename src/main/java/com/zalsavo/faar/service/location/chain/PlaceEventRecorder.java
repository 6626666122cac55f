/*
 * Turns each place event into a service call chosen by the runtime type of its place. Events at a
 * PrivatePlace become a LocationPlaceEvent sent to the place event source. Events at an
 * OrganizationPlace become a PlaceEventRecord sent to the interests store. Events at any other
 * place, or with no place, are dropped after the debug line. Outcomes come back only through the
 * callbacks, which log successes privately and failures publicly.
 */
package com.zalsavo.faar.service.location.chain;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.location.LocationPlaceEvent;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.PlaceEventRecord;
import com.zalsavo.faar.service.place.event.PlaceEventSource;

/**
 * Component responsible for recording place events. Events at private places
 * go to the place event service, events at organization places go to the
 * organization service.
 */
public class PlaceEventRecorder {

    /**
     * class level logger
     */
    static final PrivateLogger logger = PrivateLoggerFactory
            .getLogger(PlaceEventRecorder.class);
    /**
     * Used only for the failure text reported by the service callbacks; every other message goes
     * to the private logger.
     */
    static final PublicLogger publicLogger = PublicLoggerFactory
            .getLogger(PlaceEventRecorder.class);

    /**
     * The place event service
     */
    private final PlaceEventSource placeEventService;

    /**
     * The organization service
     */
    private final InterestsStore organizationService;

    public PlaceEventRecorder(final PlaceEventSource placeEventService,
            final InterestsStore organizationService) {

        this.placeEventService = placeEventService;
        this.organizationService = organizationService;

    }

    /**
     * Record the event
     * 
     * @param event
     *            the event
     */
    public final void recordEvent(final PlaceEvent2 event) {

        /*
         * if the place is a {@link PrivatePlace} then we send a private event,
         * if the place is a {@link OrganizationPlace} we send an organization event.
         */
        logger.debug(String.format("Location Event : %s", event.toString()));

        // The event must not be null: the debug line above calls toString on it even when debug
        // logging is off, because the message is formatted before the call.
        if (event.getPlace() instanceof PrivatePlace) {
            final PrivatePlace place = (PrivatePlace) event.getPlace();
            final LocationPlaceEvent locationPlaceEvent = new LocationPlaceEvent();
            locationPlaceEvent.setEventType(event.getEventType());
            locationPlaceEvent.setPlace(place);
            locationPlaceEvent.setTimestamp(event.getTimestamp());
            // recordEvent returns nothing, so its caller learns nothing of success or failure;
            // only the callback sees the result.
            this.placeEventService.logPlaceEvent(
                    locationPlaceEvent,
                    new ServiceCallback() {

                        @Override
                        public void success(Object expectedResult) {
                            // The success result is cast to PrivatePlaceEvent, so the service must
                            // deliver that type here or a ClassCastException is thrown inside the
                            // callback.
                            PrivatePlaceEvent location = (PrivatePlaceEvent) expectedResult;
                            logger.debug("Private Place Event create success " + location.toString());
                        }

                        @Override
                        public void failure(int code, String error) {
                            // The numeric code is ignored; only the error text is logged.
                            publicLogger.error(error);
                        }
                    });
        } else if (event.getPlace() instanceof OrganizationPlace) {

            final OrganizationPlace place = (OrganizationPlace) event.getPlace();
            final PlaceEventRecord placeEvent = new PlaceEventRecord();
            placeEvent.setTimestamp(event.getTimestamp());
            placeEvent.setEventType(event.getEventType());
            placeEvent.setPlace(place);
            // The expiry time is set to the same value as the event timestamp.
            placeEvent.setExpiryTime(event.getTimestamp());

            this.organizationService.logPlaceEvent(placeEvent, new ServiceCallback() {

                @Override
                public void success(Object expectedResult) {
                    // Same cast rule as the private branch, here for PlaceEventRecord.
                    PlaceEventRecord location = (PlaceEventRecord) expectedResult;
                    logger.debug("Organization Place Event create success " + location.toString());
                }

                @Override
                public void failure(int code, String error) {
                    publicLogger.error(error);
                }
            });

        }
    }
}
