package com.zalsavo.faar.service.location.sensors.impl;

import com.ralrelix.android.util.EventBus;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.LocationFix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every fix posted on the event bus to its listeners.
 */
public final class FixHub implements EventBus.Subscriber {

	private final List<FixListener> listeners = new CopyOnWriteArrayList<FixListener>();

	public FixHub(EventBus eventBus) {
		eventBus.register(this);
	}

	public void addListener(FixListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(FixListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onEvent(Object event) {
		if (event instanceof LocationFix) {
			for (FixListener listener : listeners) {
				listener.notifyFix((LocationFix) event);
			}
		}
	}
}
