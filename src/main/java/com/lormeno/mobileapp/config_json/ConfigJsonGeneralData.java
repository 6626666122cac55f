package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The general properties of a module config, read from the top level of the module's JSON. A null
 * jo leaves every field at its default: 0, false or null.
 */
public class ConfigJsonGeneralData
{
	public long mLastConfigDate = 0;
	public long mLastContentUpdate = 0;
	public String mOrderBy;
	public String mRootView;
	public boolean mUseFoldersAsNav = false;
	public boolean showMapFirst = false;
	public String mSourceURL;
	public double mSourceZipVersion = 0;
	public String mSourceZipURL;

	public ConfigJsonGeneralData(JSONObject jo)
	{
		if (jo != null)
		{
			// Dates are numbers (ms); a missing or non-numeric value reads as 0.
			mLastConfigDate = jo.optLong(Names.lastConfigDate, 0);
			mLastContentUpdate = jo.optLong(Names.lastContentUpdate, 0);
			mOrderBy = jo.optString(Names.orderBy);
			mRootView = jo.optString(Names.rootView);
			mUseFoldersAsNav = jo.optBoolean(Names.useFoldersAsNav);
			showMapFirst = jo.optBoolean(Names.showMapFirst);
			mSourceURL = jo.optString(Names.sourceURL);
			mSourceZipVersion = jo.optDouble(Names.sourceZipVersion, 0);
			mSourceZipURL = jo.optString(Names.sourceZipURL);
		}
	}

	public static final class Names
	{
		public static final String lastConfigDate = "lastConfigDate";
		public static final String lastContentUpdate = "lastContentUpdate";
		public static final String orderBy = "orderBy";
		public static final String rootView = "rootView";
		public static final String showMapFirst = "showMapFirst";
		public static final String sourceURL = "sourceURL";
		public static final String sourceZipURL = "sourceZipURL";
		public static final String sourceZipVersion = "sourceZipVersion";
		public static final String useFoldersAsNav = "useFoldersAsNav";
	}

	@Override
	public String toString()
	{
		return "ConfigJsonGeneralData{mLastConfigDate=" + mLastConfigDate +
				", mLastContentUpdate=" + mLastContentUpdate +
				", mSourceURL='" + mSourceURL + '\'' +
				", mOrderBy='" + mOrderBy + '\'' +
				", mRootView='" + mRootView + '\'' + '}';
	}
}
