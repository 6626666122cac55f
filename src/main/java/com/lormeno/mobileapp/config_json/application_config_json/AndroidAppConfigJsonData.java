package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_data.ParseConfigDataUtils;
import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;

import org.json.JSONObject;

/**
 * The app config, the root of the app's config JSON:
 * <pre>
 * { "applicationConfig": { ...ConfigJsonApplicationConfigData keys...,
 *                          "appTheme": { "navBarColorBg", "navBarColorText", "tabBarColorBg" } },
 *   "appFeatures": { "standAloneMode", "gimbal", "cellforce", "fastFill" },
 *   "modules": [...], "pages": [...], "tabs": [...] }
 * </pre>
 * applicationConfigData and appFeaturesConfigData are always built; a missing "applicationConfig"
 * or "appFeatures" object reads as a null jo (strings null, flags false, ints 0, no features). The
 * module, page and tab arrays are null when missing or empty.
 */
public class AndroidAppConfigJsonData extends ConfigJsonDataBaseCls
{
	public ApplicationConfigData applicationConfigData;
	public ConfigJsonAppFeaturesData appFeaturesConfigData;
	public ConfigJsonModuleData[] modulesConfigData;
	public ConfigRESTAppPage[] pagesConfigData;
	public ConfigJsonTabData[] tabsConfigData;

	public AndroidAppConfigJsonData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		applicationConfigData = new ApplicationConfigData(jo.optJSONObject(Names.applicationConfig), saveJO);
		appFeaturesConfigData = new ConfigJsonAppFeaturesData(jo.optJSONObject(Names.appFeatures), saveJO);
		modulesConfigData = ParseConfigDataUtils.parseModuleArr(jo);
		pagesConfigData = ParseConfigDataUtils.parsePagesArr(jo);
		tabsConfigData = ParseConfigDataUtils.parseTabArr(jo);
	}

	/**
	 * @return the first module whose id matches, or null (also for a null id or no modules)
	 */
	public ConfigJsonModuleData getModuleConfigDataById(String id)
	{
		if (id != null && modulesConfigData != null)
		{
			for (ConfigJsonModuleData module : modulesConfigData)
			{
				if (id.equals(module.id))
				{
					return module;
				}
			}
		}
		return null;
	}

	/**
	 * The "applicationConfig" object: the app settings and, nested in it, the app theme.
	 */
	public static class ApplicationConfigData
	{
		public ConfigJsonApplicationConfigData configData;
		public AppTheme appTheme;

		public ApplicationConfigData(JSONObject jo, boolean saveJO)
		{
			configData = new ConfigJsonApplicationConfigData(jo, saveJO);
			appTheme = new AppTheme(jo == null ? null : jo.optJSONObject(Names.appTheme));
		}
	}

	/**
	 * The action bar and tab bar colours, as colour strings ("#RRGGBB"). With no "appTheme" object
	 * they are null.
	 */
	public static class AppTheme
	{
		public String navBarColorBg;
		public String navBarColorText;
		public String tabBarColorBg;

		public AppTheme(JSONObject jo)
		{
			if (jo != null)
			{
				navBarColorBg = jo.optString(Names.navBarColorBg);
				navBarColorText = jo.optString(Names.navBarColorText);
				tabBarColorBg = jo.optString(Names.tabBarColorBg);
			}
		}
	}

	public static final class Names
	{
		public static final String applicationConfig = "applicationConfig";
		public static final String appTheme = "appTheme";
		public static final String appFeatures = "appFeatures";
		public static final String navBarColorBg = "navBarColorBg";
		public static final String navBarColorText = "navBarColorText";
		public static final String tabBarColorBg = "tabBarColorBg";
	}
}
