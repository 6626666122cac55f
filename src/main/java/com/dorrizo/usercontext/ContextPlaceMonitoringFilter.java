package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.Place;

/**
 * Implemented by the app to choose which organization places are monitored.
 */
public interface ContextPlaceMonitoringFilter {

    /**
     * @return false to keep the place from being monitored
     */
    boolean shouldMonitor(Place place);
}
