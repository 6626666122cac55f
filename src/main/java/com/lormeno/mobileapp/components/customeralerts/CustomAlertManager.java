package com.lormeno.mobileapp.components.customeralerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The scheduled custom alerts: for each item (module id and item guid) the alarms that will post its
 * notification through CustomAlertNotifyService. An item with alarms counts as an active alert.
 */
public class CustomAlertManager
{
	private static final String PREFS_FILE = "com.lormeno.custom_alerts";
	private static final String KEY_ACTIVE = "active_%s";
	private static final String KEY_ALARMS = "alarms_%s_%s";

	private static CustomAlertManager sSelf;
	private final Context mContext;

	public static synchronized CustomAlertManager getInstance(Context context)
	{
		if (sSelf == null || sSelf.mContext != context.getApplicationContext())
			sSelf = new CustomAlertManager(context.getApplicationContext());
		return sSelf;
	}

	private CustomAlertManager(Context context)
	{
		mContext = context;
	}

	private SharedPreferences prefs()
	{
		return mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	/** True when the item has an alert set. */
	public boolean isActiveAlert(String mboId, String guid)
	{
		return prefs().getStringSet(String.format(KEY_ACTIVE, mboId), new HashSet<String>()).contains(guid);
	}

	/** The items of the module with an alert set. */
	public Set<String> getActiveAlerts(String mboId)
	{
		return new HashSet<String>(prefs().getStringSet(String.format(KEY_ACTIVE, mboId), new HashSet<String>()));
	}

	/**
	 * Sets the item's alert: replaces its alarms by one per time (ms) still in the future, each
	 * posting the title and text. The number of alarms set.
	 */
	public int setAlert(String mboId, String guid, List<Long> fireTimesMs, String title, String text)
	{
		cancelAlarms(mboId, guid);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		int count = 0;
		for (Long at : fireTimesMs) {
			if (at == null || at <= now)
				continue;
			Intent intent = CustomAlertNotifyService.getNotifyIntent(mContext, mboId, guid, title, text);
			am.set(AlarmManager.RTC_WAKEUP, at, pendingIntent(intent, mboId, guid, count++));
		}
		DebugLog.d("alarms set", mboId, guid, count);
		prefs().edit().putInt(String.format(KEY_ALARMS, mboId, guid), count).commit();
		markActive(mboId, guid, true);
		return count;
	}

	/** Removes the item's alert and its alarms. */
	public void deleteAlert(String mboId, String guid)
	{
		cancelAlarms(mboId, guid);
		prefs().edit().remove(String.format(KEY_ALARMS, mboId, guid)).commit();
		markActive(mboId, guid, false);
	}

	private void markActive(String mboId, String guid, boolean active)
	{
		Set<String> guids = getActiveAlerts(mboId);
		if (active)
			guids.add(guid);
		else
			guids.remove(guid);
		prefs().edit().putStringSet(String.format(KEY_ACTIVE, mboId), guids).commit();
		// the open module rebuilds its options menu with the new alert state
		mContext.sendBroadcast(new Intent(SmartModuleActivity.AlertBroadcastReceiver.ALERT_BR0ADCAST));
	}

	private void cancelAlarms(String mboId, String guid)
	{
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		int count = prefs().getInt(String.format(KEY_ALARMS, mboId, guid), 0);
		for (int i = 0; i < count; i++) {
			Intent intent = CustomAlertNotifyService.getNotifyIntent(mContext, mboId, guid, null, null);
			am.cancel(pendingIntent(intent, mboId, guid, i));
		}
	}

	private PendingIntent pendingIntent(Intent intent, String mboId, String guid, int index)
	{
		int requestCode = (mboId + "/" + guid + "/" + index).hashCode();
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		return PendingIntent.getService(mContext, requestCode, intent, flags);
	}
}
