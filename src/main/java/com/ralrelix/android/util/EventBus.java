package com.ralrelix.android.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The object that the location stack's parts share; it serves them as their Clock, and carries the
 * events one part posts to every subscriber.
 */
public class EventBus implements Clock {

	public interface Subscriber {
		void onEvent(Object event);
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();

	public void register(Subscriber subscriber) {
		if (subscriber != null && !subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unregister(Subscriber subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(Object event) {
		for (Subscriber subscriber : subscribers) {
			subscriber.onEvent(event);
		}
	}
}
