package com.dorrizo.usercontext.internal.place.privateapi;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.dorrizo.usercontext.internal.listener.WeakListenerSet;
import com.dorrizo.usercontext.protocol.PlaceEvent;

/**
 * The container's place event notifier: passes each event to every registered connector notifier
 * while place monitoring runs. Until a geofence processor is set, every event passes.
 */
public class UserContextPlaceEventNotifierImpl implements UserContextPlaceEventListener {
	private static final PublicLogger logger = PublicLoggerFactory.getLogger(UserContextPlaceEventNotifierImpl.class);

	private final WeakListenerSet<UserContextPlaceEventListener> listeners = new WeakListenerSet<UserContextPlaceEventListener>();
	private volatile GeofenceProcessor geofenceProcessor;

	public void addListener(UserContextPlaceEventListener listener) {
		listeners.add(listener);
	}

	public void setGeofenceProcessor(GeofenceProcessor geofenceProcessor) {
		this.geofenceProcessor = geofenceProcessor;
	}

	@Override
	public void notifyPlaceEvent(PlaceEvent event) {
		GeofenceProcessor processor = geofenceProcessor;
		if (processor != null && !processor.isRunnable()) {
			return;
		}
		for (UserContextPlaceEventListener listener : listeners) {
			try {
				listener.notifyPlaceEvent(event);
			} catch (Exception e) {
				logger.error("Listener failed", e);
			}
		}
	}
}
