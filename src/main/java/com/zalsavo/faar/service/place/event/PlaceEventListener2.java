package com.zalsavo.faar.service.place.event;

import android.content.Context;
import android.content.Intent;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;

import java.util.List;

/**
 * Broadcasts private place events, and changes of the private place list, to the app's own
 * package.
 */
public final class PlaceEventListener2 {

	public static final String ACTION_PLACE_EVENT = "com.zalsavo.faar.PRIVATE_PLACE_EVENT";
	public static final String ACTION_PLACES_CHANGED = "com.zalsavo.faar.PRIVATE_PLACES_CHANGED";
	public static final String EXTRA_EVENT_ID = "eventId";
	public static final String EXTRA_PLACE_ID = "placeId";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TIME = "time";
	public static final String EXTRA_PLACE_IDS = "placeIds";

	private final Context context;

	public PlaceEventListener2(Context context) {
		this.context = context;
	}

	public void notifyListeners(PrivatePlaceEvent event) {
		Intent intent = new Intent(ACTION_PLACE_EVENT).setPackage(context.getPackageName());
		intent.putExtra(EXTRA_EVENT_ID, event.getId());
		intent.putExtra(EXTRA_PLACE_ID, event.getPlaceId());
		intent.putExtra(EXTRA_TYPE, event.getType());
		intent.putExtra(EXTRA_TIME, event.getTime());
		context.sendBroadcast(intent);
	}

	public void notifyPlacesChanged(List<PrivatePlace> places) {
		long[] ids = new long[places.size()];
		for (int i = 0; i < ids.length; i++) {
			Long id = places.get(i).getId();
			ids[i] = id == null ? 0 : id;
		}
		context.sendBroadcast(new Intent(ACTION_PLACES_CHANGED).setPackage(context.getPackageName())
				.putExtra(EXTRA_PLACE_IDS, ids));
	}
}
