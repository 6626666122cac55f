package com.zalsavo.faar.service.ppoi;

import com.ralrelix.android.util.SystemWrapper;
import com.fenrirel.client.ClientHolder;
import com.fenrirel.geo.PlaceVisit;
import com.fenrirel.place.VisitHistory;
import com.zalsavo.faar.protocol.PPOI;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStore;
import com.zalsavo.faar.service.exception.NoUserException;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.gojira.denali.DenaliConnector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the places the context engine has learned to the server with POST users/{id}/ppoi, one
 * PPOI each: the place's id, relevance, centre, area and visits, typed WEEKDAY and/or WEEKEND by
 * the days its visits start on. Places are sent again only when they have changed; the time of the
 * last upload is kept under ppoi.lastUpload. Deleting the user forgets both.
 */
public class PpoiSync implements PpoiRefresher {
    static final String LAST_UPLOAD = "ppoi.lastUpload";

    private final ClientHolder clientHolder;
    private final PpoiCache cache;
    private final RestCall restCall;
    private final UrlBuilder urlBuilder;
    private final KeyValueStore keyValueStore;
    private final SystemWrapper system;
    private final DenaliConnector connector;

    private final UserDeletionListener userListener = new UserDeletionListener() {
        @Override
        public void userDeleted() {
            cache.clear();
            keyValueStore.remove(LAST_UPLOAD);
        }
    };

    public PpoiSync(ClientHolder clientHolder, PpoiCache cache, RestCall restCall, UrlBuilder urlBuilder,
            KeyValueStore keyValueStore, SystemWrapper system, DenaliConnector connector) {
        this.clientHolder = clientHolder;
        this.cache = cache;
        this.restCall = restCall;
        this.urlBuilder = urlBuilder;
        this.keyValueStore = keyValueStore;
        this.system = system;
        this.connector = connector;
    }

    public UserDeletionListener getUserListener() {
        return userListener;
    }

    @Override
    public void upload(final ServiceCallback<String> callback) {
        final StringBuilder signature = new StringBuilder();
        List<PPOI> ppois = new ArrayList<PPOI>();
        for (Iterator<VisitHistory> places = clientHolder.getClient().iterateRecords(); places.hasNext();) {
            VisitHistory place = places.next();
            signature.append(place.getId()).append(':').append(place.getRelevanceIndex()).append(';');
            PPOI ppoi = new PPOI();
            ppoi.setId(place.getId());
            ppoi.setNumPoints(place.getRelevanceIndex());
            ppoi.setCentroid(place.getCenter());
            ppoi.setArea(place.getShape());
            ppoi.setVisits(place.getVisits());
            for (PlaceVisit visit : place.getVisits()) {
                // The engine's week starts on Sunday 00:00 UTC: days 1 to 5 are weekdays.
                int day = visit.getStartMinuteIntoWeek() / (24 * 60);
                String type = day >= 1 && day <= 5 ? "WEEKDAY" : "WEEKEND";
                if (!ppoi.getTypes().contains(type)) {
                    ppoi.getTypes().add(type);
                }
            }
            ppois.add(ppoi);
        }
        if (signature.toString().equals(cache.getSent())) {
            callback.success(null);
            return;
        }
        String url;
        try {
            url = urlBuilder.buildUserUrl("ppoi");
        } catch (NoUserException e) {
            callback.failure(10001, e.getMessage());
            return;
        }
        new RestPostWorker<String>(restCall).post(url, ppois.toArray(new PPOI[ppois.size()]), String.class,
                new ServiceCallback<String>() {
                    @Override
                    public void success(String result) {
                        cache.putSent(signature.toString());
                        keyValueStore.put(LAST_UPLOAD, System.currentTimeMillis());
                        callback.success(result);
                    }

                    @Override
                    public void failure(int errorCode, String errorMessage) {
                        callback.failure(errorCode, errorMessage);
                    }
                });
    }
}
