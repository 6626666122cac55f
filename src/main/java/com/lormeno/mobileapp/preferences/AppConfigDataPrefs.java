package com.lormeno.mobileapp.preferences;

import android.content.Context;

import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonTabData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.json.JSONObject;

/**
 * Keeps the app, flyout menu, instruction module and current module or page config as JSON strings
 * in one private prefs file. Modules, pages and tabs are looked up by parsing the stored app JSON
 * again.
 */
public class AppConfigDataPrefs extends SmartPrefsBase
{
	private static final String PREFS_FILE = "com.mobilesmith.app_config_data";
	
	private static final String	KEY_APP_JSON = "app_json";
	private static final String	KEY_FLYOUT_MENU_JSON = "flyout_menu_json";
	private static final String	KEY_INSTRUCTION_MODULE_JSON = "instruction_module_json";
	private static final String KEY_MODULE_JSON = "module_json";
	private static final String KEY_GCM_REGISTRATION_ID = "gcm_registration_id";

	private static AppConfigDataPrefs sSelf = null;

	/* Singleton constructor, pass in Context */
	public static AppConfigDataPrefs getInstance(Context context)
	{
		// Only the first Context passed is kept, and later calls return the same instance whatever
		// context they pass.
		if(sSelf == null)
		{
			sSelf = new AppConfigDataPrefs(context);
		}
		
		return sSelf;
	}
	
	/* instantiate private constructor */
	private AppConfigDataPrefs(Context context)
	{
		super(context, PREFS_FILE);
	}
	
	/* Saves Google Cloud Messaging Registration ID */
	public void saveGCMRegistrationId(String gcmRegistrationId)
	{
		// SharedPreferences treats a null value as a removal, so a null id makes
		// getGCMRegistrationId return null.
		putStringValue(KEY_GCM_REGISTRATION_ID, gcmRegistrationId);
	}
	

	/****************************************************************************************
	/* Google Cloud Messaging
	/****************************************************************************************/

	public String getGCMRegistrationId()
	{
		return getStringValue(KEY_GCM_REGISTRATION_ID);
	}
	
	/****************************************************************************************
	/* Flyout Menu
	/****************************************************************************************/
	
	/**
	 * Saves the flyout menu config data json string
	 * @param jsonString the main app server returned data for the flyout menu module, "data": {...}
	 */
	public void saveFlyoutMenuConfigJsonString(String jsonString)
	{
		putStringValue(KEY_FLYOUT_MENU_JSON, jsonString);
	}
	
	/**
	 * Gets a {@JSONObject} for the flyout menu module
	 * @return a {@JSONObject} data structure for the flyout menu module
	 */
	public JSONObject getFlyoutMenuConfigJO()
	{
		// Null when nothing was saved or the saved string is not valid JSON.
		return getJsonObject(KEY_FLYOUT_MENU_JSON);
	}

	/****************************************************************************************
	/* Instruction Module
	/****************************************************************************************/
	
	/**
	 * Saves the instruction module config data json string
	 * @param jsonString the main app server returned data for the instruction module, "data": {...}
	 */
	public void saveInstructionModuleConfigJsonString(String jsonString)
	{
		putStringValue(KEY_INSTRUCTION_MODULE_JSON, jsonString);
	}
	
	/**
	 * Gets a {@JSONObject} for the instruction module
	 * @return a {@JSONObject} data structure for the instruction module
	 */
	public JSONObject getInstructionModuleConfigJO()
	{
		return getJsonObject(KEY_INSTRUCTION_MODULE_JSON);
	}

	/****************************************************************************************
	/* Application Config Getters and Setters
	/****************************************************************************************/

	/**
	 * Saves the JSON String form of the application config data
	 * @param jsonString a json string for the app main server returned data
	 */
	public void saveAppConfigJsonToPrefs(String jsonString)
	{
		putStringValue(KEY_APP_JSON, jsonString);
	}

	/**
	 * Gets the {@AndroidAppConfigJsonData} object for convenient access to your app config data
	 * @return {@AndroidAppConfigJsonData}
	 */
	public AndroidAppConfigJsonData getAppConfigDataFromPrefs()
	{
		// Null when no app JSON is saved or it fails to parse. The whole string is parsed again on
		// every call.
		AndroidAppConfigJsonData configData = null;
		
		JSONObject jo = getJsonObject(KEY_APP_JSON);
		
		if(jo != null)
		{
			configData = new AndroidAppConfigJsonData(jo, false);
		}
		
		return configData;
	}
	
	/**
	 * Saves the current module's config data to shared prefs
	 * @param moduleConfigData a {@ConfigJsonModuleData} object
	 */
	public void saveAppModuleConfigToSharedPrefs(ConfigJsonModuleData moduleConfigData)
	{
		// Module and page configs share KEY_MODULE_JSON, so each save replaces the other and
		// getModuleDataFromSharedPrefs reads whichever was saved last.
		putStringValue(KEY_MODULE_JSON, moduleConfigData.getJsonObject().toString());
	}
	
	/**
	 * Saves the current page's config data to shared prefs
	 * @param pageConfigData a ConfigRESTAppPage object
	 */
	public void saveAppPageConfigToSharedPrefs(ConfigRESTAppPage pageConfigData)
	{
		// Overwrites any module config saved through saveAppModuleConfigToSharedPrefs.
		putStringValue(KEY_MODULE_JSON, pageConfigData.getJsonObject().toString());
	}
	
	/**
	 * Null when no app config is saved.
	 */
	public ConfigJsonModuleData[] getModuleDataArrayFromSharedPrefs()
	{
		AndroidAppConfigJsonData configData = getAppConfigDataFromPrefs();
		ConfigJsonModuleData[] moduleArr = null;
		
		if(configData != null)
		{
			moduleArr = configData.modulesConfigData;
		}
		
		return moduleArr;
	}

	/**
	 * Gets the Module config data saved in shared prefs
	 */
	public ConfigJsonModuleData getModuleDataFromSharedPrefs()
	{
		ConfigJsonModuleData configData = null;

		JSONObject jo = getJsonObject(KEY_MODULE_JSON);
		
        if(jo != null)
        {	
        	// A saved page config is also read back here as module data, because both share one
        	// key.
        	configData = new ConfigJsonModuleData(jo, true);
        }
		
		return configData;
	}
	

	/***************************************
	 * Gets the configMobileData for the specific mboid.
	 * @param mboId the module's mboid
	 * @return {@ConfigJsonModuleData} found for specific mboid
	 */
	public ConfigJsonModuleData getModuleConfigDataFromPrefs(String mboId)
	{
		// Each lookup reads and parses the full app JSON again, so callers looping over ids pay
		// that cost on every call.
		AndroidAppConfigJsonData configData = getAppConfigDataFromPrefs();
		ConfigJsonModuleData moduleData = null;
		
		// A null mboId or missing config gives null. With duplicate mboIds the first in array
		// order wins.
		if(mboId != null && configData != null)
		{
			ConfigJsonModuleData[] moduleDataArr = configData.modulesConfigData;
			
			/* Loop through each of our modules */
			for (int i = 0; i < moduleDataArr.length; i++)
			{
				if (mboId.equals(moduleDataArr[i].mboId))
				{
					moduleData = moduleDataArr[i];
					break;
				}
			}
		}
		
		return moduleData;
	}

	/**
	 * 
	 * @param moduleId
	 * @return null or the moduleData for your moduleId
	 */
	public ConfigJsonModuleData getModuleConfigDataFromPrefsById(String moduleId)
	{
		ConfigJsonModuleData moduleData = null;
		
		// An id that fails AppUtility.isValidString returns null without reading prefs.
		if(AppUtility.isValidString(moduleId))
		{
			AndroidAppConfigJsonData configData = getAppConfigDataFromPrefs();

			if(configData != null && configData.modulesConfigData != null)
			{
				for(int i=0;i<configData.modulesConfigData.length;i++)
				{
					// Matches on id, not mboId, and the first match wins.
					if(moduleId.equals(configData.modulesConfigData[i].id))
					{
						moduleData = configData.modulesConfigData[i];
						break;
					}
				}
			}
		}
		
		return moduleData;
	}
	
	/**
	 * Gets the {@ConfigRESTAppPage} config data from our app config data by our pageId
	 * @param pageId the page's ID
	 * @return the {@ConfigRESTAppPage} or null
	 */
	public ConfigRESTAppPage getAppPageConfigDataFromPrefsById(String pageId)
	{
		ConfigRESTAppPage pageData = null;
		
		if(AppUtility.isValidString(pageId))
		{
			AndroidAppConfigJsonData configData = getAppConfigDataFromPrefs();

			if(configData != null && configData.pagesConfigData != null)
			{
				for(int i=0; i < configData.pagesConfigData.length; i++)
				{
					// The first page with a matching pageId wins.
					if(pageId.equals(configData.pagesConfigData[i].pageId))
					{
						pageData = configData.pagesConfigData[i];
						break;
					}
				}
			}
		}
		
		return pageData;
	}

	/**
	 * 
	 * @param dataType
	 * @return null or the moduleData for your dataType
	 */
	public ConfigJsonModuleData getModuleConfigDataFromPrefsByDataType(String dataType)
	{
		ConfigJsonModuleData moduleConfigData = null;

		AndroidAppConfigJsonData configData = getAppConfigDataFromPrefs();

		if(configData != null)
		{
			ConfigJsonModuleData[] moduleDataArr = configData.modulesConfigData;

			if(dataType != null && moduleDataArr != null)
			{
				/* Loop through each of our modules */
				for (ConfigJsonModuleData moduleConfigObj : moduleDataArr)
				{
					// Several modules may share a data type, and only the first in array order is
					// returned.
					if (dataType.equals(moduleConfigObj.dataType))
					{
						moduleConfigData = moduleConfigObj;
						break;
					}
				}
			}
		}


		return moduleConfigData;
	}
	
	/**
	 * Gets the configTabsData from the config file for tab support
	 * @return an array of ConfigJsonTabData or null if it doesn't exist
	 */
	public ConfigJsonTabData[] getTabArrConfigDataFromPrefs()
	{
		ConfigJsonTabData[] tabsData = null;
		
		AndroidAppConfigJsonData configData = getAppConfigDataFromPrefs();

		if(configData != null)
		{
			// Null when no app config is saved.
			tabsData = configData.tabsConfigData;
		}
		
		return tabsData;
	}	
}
