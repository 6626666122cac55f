/*
 * Turns private and organization place updates into a one-shot fix request within the check chain.
 * Any non-empty update sets a flag and asks the poller to run a cycle at once. The next check
 * consumes the flag and hands the cache and event list to the FixRequester. setCycleController
 * must be called before any update arrives, since notifyPlacesChanged uses the poller directly.
 */
package com.zalsavo.faar.service.location.chain;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;
import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.place.PlaceListener2;

import java.util.List;

public class PlaceChangeListener implements PlaceListener2, OrganizationPlaceListener, PlaceCheckLink {

    private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(PlaceChangeListener.class);
    private final FixRequester delegate;

    private boolean placesChanged = false;

    private LocationPoller cycleController;

    public PlaceChangeListener(FixRequester delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onPrivatePlacesUpdated(List<PrivatePlace> updatedPlaces) {
        // Null or empty update lists leave the flag and the poller untouched.
        if (updatedPlaces != null && updatedPlaces.size() > 0) {
            notifyPlacesChanged();
        }
    }

    @Override
    public final void onOrganizationPlacesUpdated(List<OrganizationPlace> updatedPlaces) {
        if (updatedPlaces != null && updatedPlaces.size() > 0) {
            notifyPlacesChanged();
        }
    }

    private void notifyPlacesChanged() {
        LOG.debug("Places changed");
        // Several updates before the next check collapse into one pending flag, so they produce a
        // single fix request.
        placesChanged = true;
        cycleController.triggerCycle();
    }

    @Override
    public final boolean check(LocationCache cache, List<PlaceEvent2> events) {
        LOG.debug("Places have changed: {}", placesChanged);
        if (placesChanged) {
            // The flag is reset before delegating, so a failing or false-returning request is not
            // retried on later checks without a new update.
            placesChanged = false;
            return delegate.requestFix(cache, events);
        }
        // With no pending change the chain sees true and no events are added.
        return true;
    }

    @Override
    public final void release(LocationCache cache) {
    }

    @Override
    public final void prepare(LocationCache cache) {
    }

    public final void setCycleController(LocationPoller cycleController) {
        this.cycleController = cycleController;
    }
}
