package com.lormeno.mobileapp;

import android.app.Application;
import android.content.res.Resources;

import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.DatabaseManager;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;

/**
 * The app's Application. onCreate sets up the process-wide managers (database, location);
 * initSmartApplication, called by the launcher activity, loads the app config from its raw
 * resource into the prefs and the modules table and makes the app credentials. The app's request
 * headers (HttpUtils) are sent once the credentials exist.
 */
public class SmartApplication extends Application
{
	/** Module data types whose settings the settings screen shows when the app has such a module. */
	public static final String MODULE_TYPE_RSS = "RSS";
	public static final String MODULE_TYPE_REGISTRATION = ConfigJsonModulesTable.TYPE_REGISTRATION;
	public static final String MODULE_TYPE_CALCULATOR = "Calculator";
	public static final String MODULE_TYPE_INSTRUCTIONAL = "InstructionalModule";

	/** Name of an optional drawable shown behind the splash screen. */
	private static final String SPLASH_SCREEN_DRAWABLE = "splash_screen";

	public static SmartAppCredentials sAppCredentials;

	private static String sAppName;
	private static int sAppIconResId = R.drawable.icon;
	private static int sSplashScreenResId;
	private static double sDeviceAspectRatio;

	@Override
	public void onCreate()
	{
		super.onCreate();
		sAppName = getString(R.string.app_name);
		sSplashScreenResId = getResources().getIdentifier(SPLASH_SCREEN_DRAWABLE, "drawable", getPackageName());
		DatabaseManager.initialize(this);
		LocationManager.initialize(this);
		// A process started for a service (an alarm, a download) has the config of an earlier
		// run; the credentials come from it, and with them the app's request headers.
		if (AppConfigDataPrefs.getInstance(this).getAppConfigDataFromPrefs() != null) {
			sAppCredentials = SmartAppCredentials.getInstance(this);
			HttpUtils.setSmartApplication(this);
		}
	}

	/**
	 * Loads the app config JSON from the raw resource androidConfigResID, stores it (AppConfigDataPrefs
	 * and ConfigJsonModulesTable) and creates the app credentials from it; when it names a GCM sender,
	 * registers the device for push.
	 */
	public void initSmartApplication(String appName, int appIconResId, double deviceAspectRatio, int androidConfigResID)
	{
		sAppName = appName;
		if (appIconResId != 0)
			sAppIconResId = appIconResId;
		sDeviceAspectRatio = deviceAspectRatio;

		String json;
		try {
			json = FileIOUtils.readStream(getResources().openRawResource(androidConfigResID));
		} catch (IOException | Resources.NotFoundException e) {
			throw new IllegalStateException("app config resource cannot be read", e);
		}
		AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(this);
		prefs.saveAppConfigJsonToPrefs(json);
		AndroidAppConfigJsonData config = prefs.getAppConfigDataFromPrefs();
		if (config == null)
			throw new IllegalStateException("app config is not valid JSON");
		ConfigJsonModulesTable.getInstance(this).storeModules(config.modulesConfigData);
		DebugLog.d("app config loaded", appName);

		sAppCredentials = SmartAppCredentials.getInstance(this);
		HttpUtils.setSmartApplication(this);
		// push: the GCM registration id comes to GCMIntentService, which hands it on
		if (AppUtility.isValidString(SmartAppCredentials.sGCMSenderId))
			sAppCredentials.registerGCMService();
	}

	public static String getAppName()
	{
		return sAppName;
	}

	public static int getAppIconResId()
	{
		return sAppIconResId;
	}

	/** The splash screen background drawable, or 0 when the app has none. */
	public static int getSplashScreenResId()
	{
		return sSplashScreenResId;
	}

	public static double getDeviceAspectRatio()
	{
		return sDeviceAspectRatio;
	}

	public boolean isEnableRSSModulePref()
	{
		return hasModuleOfType(MODULE_TYPE_RSS);
	}

	public boolean isEnableRegistrationModulePref()
	{
		return hasModuleOfType(MODULE_TYPE_REGISTRATION);
	}

	public boolean isEnableCalculatorModulePref()
	{
		return hasModuleOfType(MODULE_TYPE_CALCULATOR);
	}

	public boolean isEnableInstructionModulePref()
	{
		return hasModuleOfType(MODULE_TYPE_INSTRUCTIONAL);
	}

	private boolean hasModuleOfType(String dataType)
	{
		AndroidAppConfigJsonData config = AppConfigDataPrefs.getInstance(this).getAppConfigDataFromPrefs();
		if (config != null && config.modulesConfigData != null)
			for (ConfigJsonModuleData m : config.modulesConfigData)
				if (dataType.equals(m.dataType))
					return true;
		return false;
	}
}
