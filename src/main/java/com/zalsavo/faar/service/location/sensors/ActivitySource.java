package com.zalsavo.faar.service.location.sensors;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether any activity of the app is visible, counting started and stopped activities
 * through the application's lifecycle callbacks, and tells its listeners when that changes.
 */
public final class ActivitySource implements Application.ActivityLifecycleCallbacks {

	public interface ActivityChangeListener {
		void onActivityStateChanged();
	}

	private final List<ActivityChangeListener> listeners = new CopyOnWriteArrayList<ActivityChangeListener>();

	private int startedActivities;

	public ActivitySource(Context context) {
		Context application = context.getApplicationContext();
		if (application instanceof Application) {
			((Application) application).registerActivityLifecycleCallbacks(this);
		}
	}

	public void addListener(ActivityChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized boolean isVisible() {
		return startedActivities > 0;
	}

	private void changeStarted(int delta) {
		boolean before;
		boolean after;
		synchronized (this) {
			before = startedActivities > 0;
			startedActivities = Math.max(0, startedActivities + delta);
			after = startedActivities > 0;
		}
		if (before != after) {
			for (ActivityChangeListener listener : listeners) {
				listener.onActivityStateChanged();
			}
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		changeStarted(1);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		changeStarted(-1);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
