package com.zalsavo.faar.service.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalsavo.faar.service.location.sensors.ActivitySource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

	@Test
	public void visibilityChangesReachListenersWithTheCurrentActivity() {
		ActivityTracker tracker = new ActivityTracker(new ActivitySource(RuntimeEnvironment.getApplication()));
		final List<Object[]> changes = new ArrayList<Object[]>();
		ActivityListener listener = (activity, visible) -> changes.add(new Object[] { activity, visible });
		tracker.addListener(listener);

		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		tracker.setActivity(activity);
		assertFalse(tracker.isActive());
		controller.start().resume();
		assertTrue(tracker.isActive());
		controller.pause().stop();
		assertFalse(tracker.isActive());

		assertEquals(3, changes.size());
		assertSame(activity, changes.get(1)[0]);
		assertEquals(Boolean.TRUE, changes.get(1)[1]);
		assertEquals(Boolean.FALSE, changes.get(2)[1]);

		tracker.setActivity(null);
		controller.start();
		assertFalse("an activity set to null is not active", tracker.isActive());
	}
}
