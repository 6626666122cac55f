/*
 * Maps the top-level application configuration JSON object onto flat public fields in one pass.
 * The constructor passes the object to the base class, then reads each key with org.json opt
 * getters, so no lookup throws. A missing key gives "" for a string, false for a boolean and 0 for
 * an int. When jo itself is null, the strings stay null instead. The private Names class holds the
 * exact key spellings, and several of them differ in case from the field names.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

public class ConfigJsonApplicationConfigData extends ConfigJsonDataBaseCls {

	/**
	 * Read as an int flag rather than a boolean. optInt turns 1, 1.0 or "1" into 1, and anything
	 * unparseable or absent into 0.
	 */
	public int accessRestricted;
	public String accessRestrictedModuleId;
	public boolean analyticsEnabled;
	public String analyticsKey;
	public String analyticsProvider;
	public String appInitWS;
	public String backgroundImage;
	public String backgroundImageSmall;
	public String backOfficeGCMRegistrationURL;
	public String backOfficePackageId;
	public String backOfficeURL;
	public String compileMode;
	public String facebookAppId;
	public String flyoutDefaultModuleID;
	public String flyoutMenuListID;
	public String gcmSenderId;
	public boolean hasFlyout;
	public String instructionalModuleID;
	public int registrationRequired;
	public boolean showActionBar;
	public boolean showTabBar;
	public String splashScreenImage;
	public String splashScreenImageSmall;
	public String twitterConsumerKey;
	public String twitterConsumerSecret;
	/**
	 * A whole number read through optInt, with 0 when absent. A fractional JSON number such as
	 * 30.7 is truncated to 30.
	 */
	public int updateInterval;
	
	public ConfigJsonApplicationConfigData(JSONObject jo, boolean saveJO) {
		super(jo, saveJO);
		
		if( jo != null )
		{
			accessRestricted = jo.optInt(Names.accessRestricted, 0);
			accessRestrictedModuleId = jo.optString(Names.accessRestrictedModuleId);
			
			// optBoolean without a fallback yields false when the key is absent. The string
			// "true", in any letter case, also counts as true, so a quoted value behaves like a
			// JSON boolean.
			analyticsEnabled = jo.optBoolean(Names.analyticsEnabled);
			analyticsKey = jo.optString(Names.analyticsKey);
			analyticsProvider = jo.optString(Names.analyticsProvider);
			
			appInitWS = jo.optString(Names.appInitWS);
			
			backgroundImage = jo.optString(Names.backgroundImage);
			backgroundImageSmall = jo.optString(Names.backgroundImageSmall);
			
			backOfficeGCMRegistrationURL = jo.optString(Names.backOfficeGCMRegistrationURL);
			backOfficePackageId = jo.optString(Names.backOfficePackageId);
			backOfficeURL = jo.optString(Names.backOfficeURL);
			
			compileMode = jo.optString(Names.compileMode);
			facebookAppId = jo.optString(Names.facebookAppId);
			flyoutDefaultModuleID = jo.optString(Names.flyoutDefaultModuleID);
			flyoutMenuListID = jo.optString(Names.flyoutMenuListID);
			gcmSenderId = jo.optString(Names.gcmSenderId);
			hasFlyout = jo.optBoolean(Names.hasFlyout, false);
			instructionalModuleID = jo.optString(Names.instructionalModuleID);
			
			registrationRequired = jo.optInt(Names.registrationRequired, 0);
			
			showActionBar = jo.optBoolean(Names.showActionBar);
			showTabBar = jo.optBoolean(Names.showTabBar);
			
			splashScreenImage = jo.optString(Names.splashScreenImage);
			splashScreenImageSmall = jo.optString(Names.splashScreenImageSmall);
			
			twitterConsumerKey = jo.optString(Names.twitterConsumerKey);
			twitterConsumerSecret = jo.optString(Names.twitterConsumerSecret);
			
			updateInterval = jo.optInt(Names.updateInterval, 0);
			
		}
	}
	
	/**
	 * Lookups are case-sensitive. The capitalised "AccessRestricted" and "RegistrationRequired",
	 * and the spellings "backOfficeUrl" and "gcmSenderID", must match the incoming JSON exactly
	 * even though the fields that receive them are spelled differently.
	 */
	private static final class Names
	{
		public static final String accessRestricted = "AccessRestricted";
		public static final String accessRestrictedModuleId = "AccessRestrictedModuleId";
		public static final String analyticsEnabled = "analyticsEnabled";
		public static final String analyticsKey = "analyticsKey";
		public static final String analyticsProvider = "analyticsProvider";

		public static final String appInitWS = "appInitWS";
		
		public static final String backgroundImage = "backgroundImage";
		public static final String backgroundImageSmall = "backgroundImageSmall";
		
		public static final String backOfficeGCMRegistrationURL = "backOfficeGCMRegistrationURL";
		public static final String backOfficePackageId = "backOfficePackageId";
		public static final String backOfficeURL = "backOfficeUrl";
		
		public static final String compileMode = "compileMode";
		public static final String facebookAppId = "facebookAppId";
		public static final String flyoutDefaultModuleID = "flyoutDefaultModuleID";
		public static final String flyoutMenuListID = "flyoutMenuListID";
		public static final String gcmSenderId = "gcmSenderID";
		public static final String hasFlyout = "hasFlyout";
		public static final String instructionalModuleID = "instructionalModuleID";
		
		public static final String registrationRequired = "RegistrationRequired";
		
		public static final String showActionBar = "showActionBar";
		public static final String showTabBar = "showTabBar";
		public static final String splashScreenImage = "splashScreenImage";
		public static final String splashScreenImageSmall = "splashScreenImageSmall";
		public static final String twitterConsumerKey = "twitterConsumerKey";
		public static final String twitterConsumerSecret = "twitterConsumerSecret";
		public static final String updateInterval = "updateInterval";
		
	}
}
