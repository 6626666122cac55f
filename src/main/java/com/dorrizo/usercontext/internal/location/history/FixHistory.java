package com.dorrizo.usercontext.internal.location.history;

import com.ralrelix.android.util.EventBus;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.geofence.GeoDistance;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The latest location fixes, oldest first, as the fix hub delivers them. Tells the location
 * strategies how old the last fix is and whether the device moved between the last two.
 */
public final class FixHistory implements FixListener {

	/** Fixes kept; older ones are dropped. */
	static final int MAX_FIXES = 10;

	/** Two fixes closer than this (or than the last fix's accuracy, if larger) mean no movement. */
	static final float STATIONARY_METERS = 50f;

	private final LinkedList<LocationFix> fixes = new LinkedList<LocationFix>();
	private final EventBus eventBus;
	private final GeoDistance geoDistance;

	public FixHistory(EventBus eventBus, GeoDistance geoDistance) {
		this.eventBus = eventBus;
		this.geoDistance = geoDistance;
	}

	@Override
	public synchronized void notifyFix(LocationFix fix) {
		if (fix == null) {
			return;
		}
		fixes.addLast(fix);
		if (fixes.size() > MAX_FIXES) {
			fixes.removeFirst();
		}
	}

	/**
	 * A copy, oldest fix first.
	 */
	public synchronized List<LocationFix> getFixes() {
		return new ArrayList<LocationFix>(fixes);
	}

	/**
	 * Long.MAX_VALUE before the first fix, so a fix is due at once.
	 */
	public synchronized long getLastFixAgeMillis() {
		if (fixes.isEmpty()) {
			return Long.MAX_VALUE;
		}
		return System.currentTimeMillis() - fixes.getLast().getTime();
	}

	public synchronized boolean hasPreviousFix() {
		return fixes.size() >= 2;
	}

	/**
	 * Meters between the last two fixes; 0 with fewer than two.
	 */
	public synchronized float getLastDistance() {
		if (!hasPreviousFix()) {
			return 0f;
		}
		return GeoDistance.distanceBetween(fixes.get(fixes.size() - 2), fixes.getLast());
	}

	public synchronized boolean isStationary() {
		return hasPreviousFix() && getLastDistance() < Math.max(STATIONARY_METERS, fixes.getLast().getAccuracy());
	}
}
