package com.lormeno.mobileapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.database.tables.ListDataTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final long inTwoDays = System.currentTimeMillis() / 1000 + 2 * 86400;

	private void storeItems(boolean manual) throws Exception {
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		String[][] items = { { "g1", "Concert", String.valueOf(inTwoDays) }, { "g2", "Old talk", "2001-01-01 10:00" } };
		for (String[] item : items) {
			ContentValues cv = new ContentValues();
			cv.put("guid", item[0]);
			cv.put("title", item[1]);
			cv.put("starts", item[2]);
			rows.add(cv);
		}
		new ListDataTable(app, "5").insertContentsToDataTable(rows, true, true);
		new CustomAlertPrefs(app, "5", new ConfigJsonCustomAlertData(new JSONObject("{\"manual\":" + manual
				+ ",\"dateTimeColumn\":\"starts\",\"eventNameColumn\":\"title\",\"alertTimes\":[3600]}"), false));
	}

	private static void run(Intent intent) {
		Robolectric.buildService(CustomAlertNotifyService.class).create().get().doIntentServiceJob(intent);
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void automaticAlertRingsAnHourBeforeTheEventAndNotifies() throws Exception {
		storeItems(false);
		CustomAlertNotifyService.scheduleAutoAlerts(app, "5", false);
		run(started());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size()); // the past event gets none
		assertEquals((inTwoDays - 3600) * 1000, scheduled.get(0).triggerAtTime);
		assertTrue(CustomAlertManager.getInstance(app).isActiveAlert("5", "g1"));
		assertFalse(CustomAlertManager.getInstance(app).isActiveAlert("5", "g2"));

		run(shadowOf(scheduled.get(0).operation).getSavedIntent());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Concert", n.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void manualAlertIsOnAtOnceAndOffWithItsAlarm() throws Exception {
		storeItems(true);
		CustomAlertNotifyService.addManualAlert(app, "5", "g1", false);
		assertTrue(CustomAlertManager.getInstance(app).isActiveAlert("5", "g1"));
		run(started());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());

		CustomAlertNotifyService.deleteManualAlert(app, "5", "g1", false);
		assertFalse(CustomAlertManager.getInstance(app).isActiveAlert("5", "g1"));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
