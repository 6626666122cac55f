/*
 * Holds the current Activity through a weak reference and passes activity changes to every
 * registered ActivityListener. Changes come from setActivity and from the ActivitySource this
 * tracker registers with on construction, and both hand listeners the current Activity and the
 * source's visibility.
 */
package com.zalsavo.faar.service.activity;

import android.app.Activity;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.location.sensors.ActivitySource;
import com.zalsavo.faar.service.util.ListenerSupport;

import java.lang.ref.WeakReference;

/**
 * Listens to the ActivitySource and dispatches activity changes to listeners.
 * 
 **/
public class ActivityTracker extends ListenerSupport<ActivityListener> implements ActivitySource.ActivityChangeListener {
	private static final PrivateLogger privateLog = PrivateLoggerFactory.getLogger(ActivityTracker.class);
	private static final PublicLogger publicLog = PublicLoggerFactory.getLogger(ActivityTracker.class);

	private final ActivitySource activitySource;

	/**
	 * Stays null until setActivity is first called. After that it is never null again, though its
	 * referent may be null or collected.
	 */
	private WeakReference<Activity> activityRef;

	public ActivityTracker(ActivitySource activitySource) {
		this.activitySource = activitySource;
		activitySource.addListener(this);
	}

	// ActivityChangeListener method
	@Override
	public final void onActivityStateChanged() {
		dispatchActivityChange(activityRef != null ? activityRef.get() : null, activitySource.isVisible());
	}

	public final boolean isActive() {
		// A null reference means no Activity was ever set and counts as active. setActivity(null)
		// stores an empty reference instead, so the result is false until a new Activity is set.
		return (activityRef == null || activityRef.get() != null) && activitySource.isVisible();
	}

	/**
	 * @param activity
	 *            Activity or null
	 */
	public final synchronized void setActivity(Activity activity) {
		if (activity == null) {
			privateLog.debug("Activity changed to null");
			activityRef = new WeakReference<Activity>(null);
		} else {
			privateLog.debug("Activity changed to {}", activity.getClass().getName());
			activityRef = new WeakReference<Activity>(activity);
		}
		dispatchActivityChange(activity, activitySource.isVisible());
	}

	private void dispatchActivityChange(Activity activity, boolean isVisible) {
		for (ActivityListener listener : this) {
			// Each call is wrapped on its own, so a listener that throws is logged and the
			// remaining listeners still get the change.
			try {
				listener.activityChange(activity, isVisible);
			} catch (Exception e) {
				publicLog.error("Activity listener failed", e);
			}
		}
	}
}
