/*
 * Holds one place event and re-emits it into the check chain with a fresh timestamp, asking the
 * poller to run again after a configured delay. Callers set the event, the delay, the poller and
 * the pending flag through the setters. Then prepare schedules the next cycle and check adds the
 * event once and clears it.
 */
package com.zalsavo.faar.service.location.alarm;

import com.zalsavo.faar.service.location.LocationPoller;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;

import java.util.List;

public final class AlarmFixScheduler implements PlaceCheckLink {

    private PlaceEvent2 pendingPlace;
    private boolean pending;
    private long delayMillis;
    private LocationPoller cycleController;

    @Override
    public final boolean check(LocationCache cache, List<PlaceEvent2> events) {
        // Both the flag and a stored event are needed, so the event is emitted at most once per
        // setPendingPlace call.
        if (pending && pendingPlace != null) {

            PlaceEvent2 adjustedEvent = new PlaceEvent2(pendingPlace.getPlace(), pendingPlace.getEventType(),
                    System.currentTimeMillis());
            events.add(adjustedEvent);
            pendingPlace = null;
        }
        // The pending flag is not cleared here, so check keeps returning false until
        // setPending(false) is called, even after the event was emitted.
        return !pending;
    }

    @Override
    public final void release(LocationCache cache) {
    }

    @Override
    public final void prepare(LocationCache cache) {
        // After check has consumed the event, pendingPlace is null and no further delay is
        // scheduled.
        if (pending && pendingPlace != null) {
            cycleController.scheduleAfter(delayMillis);
        }
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final void setPendingPlace(PlaceEvent2 pendingPlace) {
        this.pendingPlace = pendingPlace;
    }

    public final void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public final void setCycleController(LocationPoller cycleController) {
        this.cycleController = cycleController;
    }

}
