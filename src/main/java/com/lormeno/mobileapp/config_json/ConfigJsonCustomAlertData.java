package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "customAlert" block of a module config: whether the user picks the items to be alerted for
 * ("manual") or every item is ("manual" false), which columns hold an item's event time and name,
 * and the offered alert times, in seconds before the event ("alertTimes").
 */
public class ConfigJsonCustomAlertData extends ConfigJsonDataBaseCls
{
	private final String mAlertJson;
	public boolean mManual;
	public String mDateTimeColumn;
	public String mEventNameColumn;
	public long[] mAlertTimesInSecs;

	public ConfigJsonCustomAlertData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		mAlertJson = String.valueOf(jo);
		if (jo != null)
		{
			mManual = jo.optBoolean("manual", false);
			mDateTimeColumn = jo.optString("dateTimeColumn", null);
			mEventNameColumn = jo.optString("eventNameColumn", null);
			JSONArray times = jo.optJSONArray("alertTimes");
			mAlertTimesInSecs = new long[times == null ? 0 : times.length()];
			for (int i = 0; i < mAlertTimesInSecs.length; i++)
			{
				mAlertTimesInSecs[i] = times.optLong(i);
			}
		}
	}

	/**
	 * Logs the alert config in debug mode.
	 */
	public void logd()
	{
		DebugLog.d("customAlert", mAlertJson);
	}

	@Override
	public String toString()
	{
		return "ConfigJsonCustomAlertData" + mAlertJson;
	}
}
