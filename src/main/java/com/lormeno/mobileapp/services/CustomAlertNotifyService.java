package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartNotification;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.UriUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Custom alerts of list items: schedules, for the items of a module (all of them, or the ones the user
 * picked), one alarm per chosen alert time before the item's event time, and posts the notification
 * when an alarm goes off. The notification opens the item through a deep link.
 */
public class CustomAlertNotifyService extends SmartIntentServiceBase
{
	private static final String ACTION_SCHEDULE_AUTO = "custom_alert_schedule_auto";
	private static final String ACTION_SCHEDULE_ITEM = "custom_alert_schedule_item";
	private static final String ACTION_NOTIFY = "custom_alert_notify";
	private static final String KEY_MBOID = "key_mboid";
	private static final String KEY_GUID = "key_guid";
	private static final String KEY_IS_FLEX = "key_is_flex";
	private static final String KEY_TITLE = "key_title";
	private static final String KEY_TEXT = "key_text";

	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public CustomAlertNotifyService()
	{
		super("CustomAlertNotifyService");
	}

	/** Sets alerts for every item of the module (automatic alerts). */
	public static void scheduleAutoAlerts(Context context, String mboId, boolean isFlexModule)
	{
		context.startService(new Intent(context, CustomAlertNotifyService.class).setAction(ACTION_SCHEDULE_AUTO)
				.putExtra(KEY_MBOID, mboId).putExtra(KEY_IS_FLEX, isFlexModule));
	}

	/** The user turns on the item's alert: it counts as active at once, its alarms are set by the service. */
	public static void addManualAlert(Context context, String mboId, String guid, boolean isDCM)
	{
		CustomAlertManager.getInstance(context).setAlert(mboId, guid, new ArrayList<Long>(), null, null);
		context.startService(new Intent(context, CustomAlertNotifyService.class).setAction(ACTION_SCHEDULE_ITEM)
				.putExtra(KEY_MBOID, mboId).putExtra(KEY_GUID, guid).putExtra(KEY_IS_FLEX, isDCM));
	}

	public static void deleteManualAlert(Context context, String mboId, String guid, boolean isDCM)
	{
		CustomAlertManager.getInstance(context).deleteAlert(mboId, guid);
	}

	/** Sets the module's alerts again after the user changed the alert times. */
	public static void rescheduleAlerts(Context context, String mboId, boolean isFlexModule)
	{
		if (!new CustomAlertPrefs(context, mboId).isManual()) {
			scheduleAutoAlerts(context, mboId, isFlexModule);
			return;
		}
		for (String guid : CustomAlertManager.getInstance(context).getActiveAlerts(mboId))
			addManualAlert(context, mboId, guid, isFlexModule);
	}

	/** The intent an alarm sends to post the item's notification. */
	public static Intent getNotifyIntent(Context context, String mboId, String guid, String title, String text)
	{
		return new Intent(context, CustomAlertNotifyService.class).setAction(ACTION_NOTIFY).putExtra(KEY_MBOID, mboId)
				.putExtra(KEY_GUID, guid).putExtra(KEY_TITLE, title).putExtra(KEY_TEXT, text);
	}

	@Override
	protected void doIntentServiceJob(Intent intent)
	{
		String mboId = intent.getStringExtra(KEY_MBOID);
		String guid = intent.getStringExtra(KEY_GUID);
		boolean isFlex = intent.getBooleanExtra(KEY_IS_FLEX, false);
		if (ACTION_NOTIFY.equals(intent.getAction()))
			notifyAlert(mboId, guid, intent.getStringExtra(KEY_TITLE), intent.getStringExtra(KEY_TEXT));
		else if (ACTION_SCHEDULE_AUTO.equals(intent.getAction()))
			scheduleAlerts(mboId, null, isFlex);
		else if (ACTION_SCHEDULE_ITEM.equals(intent.getAction()) && CustomAlertManager.getInstance(this).isActiveAlert(mboId, guid))
			scheduleAlerts(mboId, guid, isFlex);
	}

	private void scheduleAlerts(String mboId, String guid, boolean isFlex)
	{
		CustomAlertPrefs prefs = new CustomAlertPrefs(this, mboId);
		String dateCol = prefs.getDateTimeColumn();
		String nameCol = prefs.getEventNameColumn();
		ListDataTable table = isFlex ? new FlexModuleDataTable(this, mboId) : new ListDataTable(this, mboId);
		if (!table.exists())
			return;
		ArrayList<ContentValues> rows = table.getCustomAlertValuesAL(guid, dateCol, nameCol);
		if (rows == null)
			return;
		CustomAlertManager manager = CustomAlertManager.getInstance(this);
		for (ContentValues row : rows) {
			String itemGuid = AppUtility.isValidString(guid) ? guid : row.getAsString(isFlex ? FlexModuleDataTable.COL_GUID : ListDataTable.COL_GUID);
			long eventMs = parseEventTime(dateCol == null ? null : row.getAsString(dateCol));
			if (itemGuid == null || eventMs <= 0)
				continue;
			ArrayList<Long> fireTimes = new ArrayList<Long>();
			for (Long secs : prefs.getAlertTimesInSecs())
				fireTimes.add(eventMs - secs * 1000L);
			String name = nameCol == null ? null : row.getAsString(nameCol);
			// an automatic alert whose times have all passed is no alert
			if (manager.setAlert(mboId, itemGuid, fireTimes, SmartApplication.getAppName(), name) == 0 && guid == null)
				manager.deleteAlert(mboId, itemGuid);
		}
	}

	private void notifyAlert(String mboId, String guid, String title, String text)
	{
		String deepLink = null;
		if (SmartApplication.sAppCredentials != null) {
			String scheme = SmartApplication.sAppCredentials.getBackOfficeCredentials().appScheme;
			if (AppUtility.isValidString(scheme))
				deepLink = scheme + "://" + UriUtils.HOST_LAUNCH + "/" + mboId + "?" + UriUtils.QUERY_KEY_GUID + "=" + guid;
		}
		DebugLog.d("custom alert", mboId, guid, deepLink);
		new SmartNotification(this).sendNotificationWithDeepLink(title, text, deepLink);
		sendBroadcast(new Intent(SmartModuleActivity.AlertBroadcastReceiver.ALERT_BR0ADCAST));
	}

	/**
	 * An item's event time in ms: a number (seconds, or ms when it is that large) or a date in one of
	 * DATE_FORMATS; 0 when there is none.
	 */
	static long parseEventTime(String value)
	{
		if (!AppUtility.isValidString(value))
			return 0;
		value = value.trim();
		try {
			long n = Long.parseLong(value);
			return n < 100000000000L ? n * 1000L : n;
		} catch (NumberFormatException e) {
			// not a number: a date
		}
		for (String format : DATE_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(value).getTime();
			} catch (ParseException e) {
				// next format
			}
		}
		return 0;
	}
}
