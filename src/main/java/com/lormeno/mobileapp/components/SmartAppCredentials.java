/*
 * Keeps the app's device identity, push registration state and feature switches, all read from the
 * stored app config, in one lazily created shared instance. Construction loads the push sender id
 * from config, saves a device hash under "MDG" in the "RegistrationPrefs" preferences if none is
 * stored, and starts copying the bundled locations database in the background. City and zip lists
 * become available only after that copy succeeds. registerGCMService asks GCM for a registration
 * when the device has none. registerMCDbackOfficeAfterGCMRegistered then posts that id with device
 * and package details to the back office URL from config.
 */
package com.lormeno.mobileapp.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonAppFeaturesData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonApplicationConfigData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonCellforceData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonGimbalData;
import com.lormeno.mobileapp.database.DatabaseUtilities;
import com.lormeno.mobileapp.database.LocationsDbOpenHelper;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartAppCredentials {
	
	private AppConfigDataPrefs mAppConfigDataPrefs;
	
	/**
	 * Shared instance; the first caller's context decides it, and contexts passed on later calls
	 * are ignored.
	 */
	private static SmartAppCredentials self = null; 
	/**
	 * Static, so every caller sees the latest id; written by setRegistrationValues and
	 * registerGCMService, and read when posting to the back office.
	 */
	public static String sGCMRegistrationId;
	/**
	 * Stays null when no app config was stored at construction time; registerGCMService retries
	 * loading it.
	 */
	public static String sGCMSenderId;
	
	private HomeModuleIds mHomeModuleIds;
	
	/**
	 * mAppContext must be set before the preferences object is created and before setMDG, which
	 * reads preferences through it. The database copy runs asynchronously, so getCityList and
	 * getZipList can return null right after construction.
	 */
	private SmartAppCredentials(Context context) {
		mHomeModuleIds = new HomeModuleIds();
		mAppContext = context.getApplicationContext();
		mAppConfigDataPrefs = AppConfigDataPrefs.getInstance(mAppContext);
		setGCMSenderId();		
		setMDG();
		copyLocationsDbIfNotExist(true /* async */);
	}
	
	/**
	 * The context is reduced to its application context in the constructor, so the shared instance
	 * does not keep an Activity alive.
	 */
	public static SmartAppCredentials getInstance(Context context) {
		if (self == null) self = new SmartAppCredentials(context);	
		return self;
	}
	
	/**
	 * Keeps the id in the static field and in saved preferences, and records the server-side flag
	 * with GCMRegistrar.
	 */
	public void setRegistrationValues(boolean argRegistered, String regId) {
		sGCMRegistrationId = regId;
		mAppConfigDataPrefs.saveGCMRegistrationId(sGCMRegistrationId);
		GCMRegistrar.setRegisteredOnServer(mAppContext, argRegistered);
	}
	
	/**
	 * Either flag is enough, so registerGCMService skips registration when the SDK holds an id or
	 * the server flag was set earlier.
	 */
	public boolean gcmRegistered() {
		return GCMRegistrar.isRegistered(mAppContext) || GCMRegistrar.isRegisteredOnServer(mAppContext);
	}
	
	public ConfigJsonAppFeaturesData getAppFeatureData() {		
		AndroidAppConfigJsonData data = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		return (data != null) ? data.appFeaturesConfigData : null;
	}
	
	public boolean isStandAloneModeEnabled() {		
		ConfigJsonAppFeaturesData features = getAppFeatureData();
		return features != null && features.standAloneMode;
	}
	
	/**
	 * Returns false whenever the config, its application data or its config block is missing.
	 */
	public boolean hasFlyout() {
		boolean result = false;
		AndroidAppConfigJsonData data = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		if (data != null && data.applicationConfigData != null && data.applicationConfigData.configData != null) {
			result = data.applicationConfigData.configData.hasFlyout;
		}
		return result;
	}
	
	public AnalyticsCredentials getAnalyticsCredentials() {
		AndroidAppConfigJsonData data = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		// Null when no config or application data is stored; otherwise a fresh snapshot of the
		// current config values.
		return (data != null && data.applicationConfigData != null) ? new AnalyticsCredentials(data.applicationConfigData.configData) : null;		
	}
	
	public BackOfficeCredentials getBackOfficeCredentials() {
		AndroidAppConfigJsonData data = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		// Built anew on each call from the currently stored config, so callers see config changes
		// on their next call.
		return (data != null && data.applicationConfigData != null) ? new BackOfficeCredentials(data.applicationConfigData.configData) : null;
	}
	
	public String getMDG() {
		// Reads the device hash that setMDG or generateAndSaveMDG stored.
		return ModuleUtilities.getStringValueFromSharedPreferences(mAppContext, "MDG", "RegistrationPrefs");
	}
	
	private void setGCMSenderId() { 
		AndroidAppConfigJsonData data = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
		// When no config is stored, the static field keeps whatever value it already had.
		if (data != null) sGCMSenderId = data.applicationConfigData.configData.gcmSenderId; 
	}
	
	private void setMDG() {
		// Generates only when nothing valid is stored, so the saved hash stays stable across
		// launches.
		if (!AppUtility.isValidString(getMDG())) generateAndSaveMDG();
	}
	
	public String getMUG() {
		return ModuleUtilities.getStringValueFromSharedPreferences(mAppContext, "MUG", "RegistrationPrefs");
	}
	
	public void setMUG(String mug) {
		SharedPreferences prefs = mAppContext.getSharedPreferences("RegistrationPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();		
		prefEditor.putString("MUG", mug);
		// commit writes synchronously, so getMUG sees the new value as soon as this returns.
		prefEditor.commit();
	}
	
    public void setGCMRegistered(boolean registered, String regId) {
    	setRegistrationValues(registered, regId);
    	DebugLog.d("registered="+ registered,  "registrationId="+ regId);
    }
	
	/**
	 * Returns false only when GCMRegistrar throws UnsupportedOperationException. When the device
	 * is already registered, or a registration request was sent, it returns true.
	 */
	public boolean registerGCMService() {
		boolean result = true;
		boolean alreadyRegisteredOnApp = gcmRegistered();
		try { if (!alreadyRegisteredOnApp) {
				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(mAppContext);
				// Make sure the manifest was properly set up		
				GCMRegistrar.checkManifest(mAppContext);
				// Get the registration ID cached by the SDK:				
				sGCMRegistrationId = GCMRegistrar.getRegistrationId(mAppContext);
				DebugLog.d("sdk-mGCMRegistrationId="+ sGCMRegistrationId);
			    // Check if registration id
			    if (TextUtils.isEmpty(sGCMRegistrationId)) {
			        if (sGCMSenderId == null) {  // normally already set in the constructor
			        	setGCMSenderId();
			        }
			        // The registration result arrives later. The prefs read below returns the id
			        // last saved by setRegistrationValues, which may be empty or an older id.
			        GCMRegistrar.register(mAppContext, sGCMSenderId);
			        // update local registration id with the value cached in prefs
			        sGCMRegistrationId = mAppConfigDataPrefs.getGCMRegistrationId();
			        DebugLog.d("prefs-mGCMRegistrationId="+ sGCMRegistrationId);
			    } else {
			        // Device is already registered by SDK.  Skip registration.
			    	DebugLog.d("Already registered");	
			    }
			} 
		} catch (UnsupportedOperationException e) {
			result = false;
			DebugLog.ex(e, "This device does not support GCM.");
		}
		
		return result;
	}	
	
	/**
	 * Precondition: stored config with application data, because cred is used without a null
	 * check. The POST runs on the calling thread and blocks until the server answers, so it must
	 * not be called from the main thread.
	 */
	public void registerMCDbackOfficeAfterGCMRegistered() {
		
		BackOfficeCredentials cred = getBackOfficeCredentials();
		
		// register MCD backoffice with the newly received registration id
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(cred.backOfficeGCMRegistrationURL);
		StringEntity se;
		httppost.setHeader("Accept", "application/json");
		httppost.setHeader("Content-type", "application/json encoding=utf-8");
		
		try {
			// Prepare package
			JSONObject appJsonObject = new JSONObject();
			appJsonObject.put("type", "Application");
			appJsonObject.put("packageId", cred.backOfficePackageId);
			
			JSONObject platformType = new JSONObject();
			platformType.put("name", "Android");
			
			JSONObject deviceToken = new JSONObject();
			deviceToken.put("allowPush", true);
			// The GCM registration id serves as the device token. It must already be set, through
			// registerGCMService or setRegistrationValues, or the field posts null.
			deviceToken.put("deviceId", sGCMRegistrationId); // registration id = device token
			deviceToken.put("deviceUDID", Build.MODEL);
			deviceToken.put("oSVersion", Build.VERSION.RELEASE);
			deviceToken.put("platformType", platformType);
			deviceToken.put("application", appJsonObject);			
			deviceToken.put("compileMode", cred.compileMode);
			
			se = new StringEntity(deviceToken.toString());
			httppost.setEntity(se);		
	
			// Execute HTTP Post Request
			HttpResponse httpResponse = httpClient.execute(httppost);
			DebugLog.d("httpResponse=", ""+ httpResponse);

			// No other response check is made; the response is only logged above.
			if (httpResponse == null) {
				DebugLog.d("Registration Failure Maybe");
			}
		} catch (JSONException e) {
			DebugLog.e(e);
		} catch (ClientProtocolException e) {
			DebugLog.e(e);
		} catch (IOException e) {
			DebugLog.e(e);
		}	
	}	
	
	public boolean isGimbalEnabledInApp() {
		boolean result = false;
		// Gimbal counts as enabled only when a push sender id exists and the Gimbal feature config
		// is enabled.
		if (AppUtility.isValidString(sGCMSenderId)) {
			ConfigJsonGimbalData gimbalData = getConfigJsonGimbalData();
			result = (gimbalData == null) ? false : gimbalData.mEnabled;
		}
		return result;
	}
	
	public ConfigJsonGimbalData getConfigJsonGimbalData() {
		ConfigJsonAppFeaturesData features = getAppFeatureData();
		return features != null ? features.mGimbalConfig : null;
	}
	
	public boolean isCellforceEnabledInApp() {
		boolean result = false;
		BackOfficeCredentials cred = getBackOfficeCredentials();
		// Cellforce requires a back office package id in config as well as its own enabled flag.
		if (cred != null && AppUtility.isValidString(cred.backOfficePackageId)) {
			ConfigJsonCellforceData cellforceData = getCellforceConfigData();
			result = (cellforceData == null ? false : cellforceData.mEnabled); 
		}			
		return result;
	}
	
	public ConfigJsonCellforceData getCellforceConfigData() {
		ConfigJsonAppFeaturesData features = getAppFeatureData();
		return features != null ? features.mCellforceConfig : null;
	}
	
	public boolean isJumioFastFillEnabledInApp() {
		ConfigJsonAppFeaturesData features = getAppFeatureData();
		// False when features or the fast-fill config block are missing.
		return (features != null && features.mFastFillConfig != null ? 
				features.mFastFillConfig.mEnabled : false);
	}
	
	private void generateAndSaveMDG() {
		String mdg;
		// Hash input is this fixed prefix followed by the device id, so the same device yields the
		// same MDG again after the preferences are cleared.
		StringBuilder strBuilder = new StringBuilder("mobilesmith-android");
		strBuilder.append(AppUtility.generateDeviceId(mAppContext));		
		mdg = AppUtility.generateHash(strBuilder.toString(), null);
		
		SharedPreferences prefs = mAppContext.getSharedPreferences("RegistrationPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();	
		
		if(DebugLog.isInDebugMode()) {
			DebugLog.d("MDG", mdg);
		}
		
		prefEditor.putString("MDG", mdg);
		prefEditor.commit();
		
	}
	
	public ArrayList<String> getCityList() {
		// Null until doCopyLocationsDb has succeeded once.
		return mPlaceCredentials != null? mPlaceCredentials.mCityList : null;
	}
	
	public ArrayList<String> getZipList() {
		return mPlaceCredentials != null ? mPlaceCredentials.mZipList : null;
	}
	
    public String getHomeScreenModuleId() {
    	// Delegates to the cached lookup in HomeModuleIds.
    	return mHomeModuleIds.getHomeModuleId();
    }
	
    /**
     * With argAsync false, the copy and the database reads run on the caller's thread.
     */
    public void copyLocationsDbIfNotExist(boolean argAsync) {
    	if (argAsync) {
    		CopyLocationsDbTask task = new CopyLocationsDbTask();
    		task.execute();
    	} else {
    		doCopyLocationsDb();
    	}
    }
    
    /**
     * The result string is not used after the task finishes; it only drives the background copy.
     */
    private class CopyLocationsDbTask extends AsyncTask<String, Void, String> {
		
		@Override
	    protected String doInBackground(String... params) {
			String result = doCopyLocationsDb();
			return result;
	    }
	    
	    @Override
	    protected void onPostExecute(final String result) {
	        super.onPostExecute(result);
	        
	    }
	}
    
	/**
	 * Returns "OK" on success or the IOException message. The file is copied only when no
	 * "locations.sqlite" database exists yet. The place lists are built once, and only after a
	 * successful check or copy.
	 */
	private String doCopyLocationsDb() {
		String result = "OK";
		if (!DatabaseUtilities.doesDatabaseExist(mAppContext, "locations.sqlite")) {
			try {
				DatabaseUtilities.copyDatabaseToAppData(mAppContext, "locations.sqlite");
			} catch (IOException e) {				
				result = e.getMessage();
				DebugLog.e(e);
			}
		}
		
		// if OK then build the PlaceAutoCompleteCredentials
		if (result.equals("OK") && (mPlaceCredentials == null)) {
			mPlaceCredentials = new PlaceAutoCompleteCredentials();
		}
		
		return result;
	}
		
	/**
	 * Picks the home module in this order: the first tab id, then the flyout default module when
	 * hasFlyout is set, then the first module id. For example, with no tabs, hasFlyout false and
	 * modules [a, b], the result is "a". A null result is not cached, so a later call retries
	 * after config is saved.
	 */
	private class HomeModuleIds {
		private String mHomeModuleId;
		
		public HomeModuleIds() {
			
		}
		
	    public String getHomeModuleId() { //retrieve home module id from app config json
	    	if (mHomeModuleId == null) {
				AndroidAppConfigJsonData data = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
				if (data != null) {
					if (data.tabsConfigData != null && data.tabsConfigData.length > 0)
						mHomeModuleId = data.tabsConfigData[0].id;
					else if (data.applicationConfigData.configData != null && data.applicationConfigData.configData.hasFlyout) {
						mHomeModuleId = data.applicationConfigData.configData.flyoutDefaultModuleID;
					} else if (data.modulesConfigData != null && data.modulesConfigData.length > 0) {
						mHomeModuleId = data.modulesConfigData[0].id;
					}
				}
	    	}
	    	return mHomeModuleId;
	    }		
	}
	
	private Context mAppContext;
	private PlaceAutoCompleteCredentials mPlaceCredentials;
	
	/**
	 * Loads the city and zip lists from the locations database once, when it is constructed.
	 */
	public class PlaceAutoCompleteCredentials {
		public ArrayList<String> mCityList;
		public ArrayList<String> mZipList;
		
		public PlaceAutoCompleteCredentials() {								
			LocationsDbOpenHelper oh = new LocationsDbOpenHelper(mAppContext);	
			mCityList = oh.matchCities(null);	
			mZipList = oh.matchZipcodes(null);		
		}
	}
	
	/**
	 * Copies back office settings from config. appScheme is the package id with its dots removed;
	 * for example, "com.example.app" becomes "comexampleapp".
	 */
	public class BackOfficeCredentials {
		public String backOfficePackageId;
		public String compileMode;
		public String backOfficeURL;
		public String backOfficeGCMRegistrationURL;
		public String appScheme;
		
		public BackOfficeCredentials(ConfigJsonApplicationConfigData configData) {
			backOfficePackageId = configData.backOfficePackageId;
			backOfficeURL = configData.backOfficeURL;
			backOfficeGCMRegistrationURL = configData.backOfficeGCMRegistrationURL;
			compileMode = configData.compileMode;
			appScheme = configData.backOfficePackageId;
			if (AppUtility.isValidString(appScheme)) appScheme = appScheme.replace(".", "");
		}
	}
	
	/**
	 * Immutable copy of the analytics provider, key and enabled flag taken from config.
	 */
	public class AnalyticsCredentials {
		public final String mProvider;
		public final String mKey;
		public final boolean mEnabled;
		
		public AnalyticsCredentials(ConfigJsonApplicationConfigData configData) {
			mProvider = configData.analyticsProvider;
			mKey = configData.analyticsKey;
			mEnabled = configData.analyticsEnabled;
		}
	}

	

}
