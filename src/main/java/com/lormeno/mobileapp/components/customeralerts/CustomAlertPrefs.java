package com.lormeno.mobileapp.components.customeralerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.preferences.SmartPrefsBase;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A module's custom alert settings: manual or automatic alerts, the item columns holding the event
 * time and name, and the alert times the user chose (seconds before the event). The config given
 * to the three-argument constructor is stored, so later instances built from the module id alone
 * read the same settings; the config's alert times are the choice until the user makes one.
 */
public class CustomAlertPrefs extends SmartPrefsBase
{
	private static final String PREFS_FILE = "com.lormeno.custom_alert_prefs";
	private static final String KEY_MANUAL = "manual_%s";
	private static final String KEY_DATE_COL = "date_col_%s";
	private static final String KEY_NAME_COL = "name_col_%s";
	private static final String KEY_OFFERED_TIMES = "offered_times_%s";
	private static final String KEY_ALERT_TIMES = "alert_times_%s";

	private final String mMboId;

	public CustomAlertPrefs(Context context, String mboId)
	{
		super(context, PREFS_FILE);
		mMboId = mboId;
	}

	public CustomAlertPrefs(Context context, String mboId, ConfigJsonCustomAlertData config)
	{
		this(context, mboId);
		if (config != null)
		{
			putStringValue(key(KEY_MANUAL), String.valueOf(config.mManual));
			putStringValue(key(KEY_DATE_COL), config.mDateTimeColumn);
			putStringValue(key(KEY_NAME_COL), config.mEventNameColumn);
			ArrayList<Long> offered = new ArrayList<Long>();
			if (config.mAlertTimesInSecs != null)
				for (long t : config.mAlertTimesInSecs)
					offered.add(t);
			putStringValue(key(KEY_OFFERED_TIMES), TextUtils.join(",", offered));
			if (!containsKey(key(KEY_ALERT_TIMES)))
				putStringValue(key(KEY_ALERT_TIMES), TextUtils.join(",", offered));
		}
	}

	private String key(String format)
	{
		return String.format(format, mMboId);
	}

	/** True when the user picks the items to be alerted for. */
	public boolean isManual()
	{
		return Boolean.parseBoolean(getStringValue(key(KEY_MANUAL)));
	}

	public String getDateTimeColumn()
	{
		return getStringValue(key(KEY_DATE_COL));
	}

	public String getEventNameColumn()
	{
		return getStringValue(key(KEY_NAME_COL));
	}

	/** The chosen alert times, in seconds before the event; empty when alerts are off. */
	public ArrayList<Long> getAlertTimesInSecs()
	{
		return parseTimes(getStringValue(key(KEY_ALERT_TIMES)));
	}

	public ArrayList<Long> getOfferedAlertTimesInSecs()
	{
		return parseTimes(getStringValue(key(KEY_OFFERED_TIMES)));
	}

	public void setAlertTimesInSecs(ArrayList<Long> times)
	{
		putStringValue(key(KEY_ALERT_TIMES), TextUtils.join(",", times));
	}

	private static ArrayList<Long> parseTimes(String csv)
	{
		ArrayList<Long> times = new ArrayList<Long>();
		if (!TextUtils.isEmpty(csv))
			for (String t : csv.split(","))
				times.add(Long.valueOf(t.trim()));
		return times;
	}

	/**
	 * Lets the user choose among the module's alert times; the alerts are then scheduled again with
	 * the new choice (all items, or the items the user picked when alerts are manual).
	 */
	public static void openPrefsDialog(final SmartModuleActivity activity, final String mboId, JSONObject moduleConfigJO,
			final boolean isFlexModule)
	{
		ConfigJsonCustomAlertData config = moduleConfigJO == null ? null : new ConfigJsonDCMData(moduleConfigJO, false).customAlerts;
		final CustomAlertPrefs prefs = new CustomAlertPrefs(activity, mboId, config);
		final ArrayList<Long> offered = prefs.getOfferedAlertTimesInSecs();
		ArrayList<Long> chosen = prefs.getAlertTimesInSecs();
		String[] labels = new String[offered.size()];
		final boolean[] checked = new boolean[offered.size()];
		for (int i = 0; i < labels.length; i++)
		{
			labels[i] = formatAlertTime(activity, offered.get(i));
			checked[i] = chosen.contains(offered.get(i));
		}
		new AlertDialog.Builder(activity).setTitle(R.string.custom_alert_prefs_title)
				.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked)
					{
						checked[which] = isChecked;
					}
				}).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ArrayList<Long> times = new ArrayList<Long>();
						for (int i = 0; i < checked.length; i++)
							if (checked[i])
								times.add(offered.get(i));
						prefs.setAlertTimesInSecs(times);
						CustomAlertNotifyService.rescheduleAlerts(activity, mboId, isFlexModule);
						activity.invalidateOptionsMenu();
					}
				}).show();
	}

	static String formatAlertTime(Context context, long secs)
	{
		if (secs <= 0)
			return context.getString(R.string.custom_alert_at_event);
		if (secs % 86400 == 0)
			return context.getString(R.string.custom_alert_days_before, secs / 86400);
		if (secs % 3600 == 0)
			return context.getString(R.string.custom_alert_hours_before, secs / 3600);
		return context.getString(R.string.custom_alert_minutes_before, secs / 60);
	}
}
