package com.lormeno.mobileapp.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonTabData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigDataPrefsTest {

	static final String APP_JSON = "{"
			+ "\"applicationConfig\":{\"hasFlyout\":true,\"flyoutMenuListID\":\"m2\",\"gcmSenderID\":\"123\","
			+ "\"AccessRestricted\":1,\"appTheme\":{\"navBarColorBg\":\"#112233\"}},"
			+ "\"appFeatures\":{\"standAloneMode\":true,\"gimbal\":{\"enabled\":true},\"fastFill\":{\"enabled\":true}},"
			+ "\"modules\":[{\"id\":\"m1\",\"mboid\":\"100\",\"dataType\":\"FlexModule\",\"displayName\":\"News\"},"
			+ "{\"id\":\"m2\",\"mboid\":\"200\",\"dataType\":\"MenuList\",\"version\":\"2\"}],"
			+ "\"pages\":[{\"pageId\":\"p1\",\"dataType\":\"RESTPage\",\"configUrl\":\"http://127.0.0.1/p1\"}],"
			+ "\"tabs\":[{\"id\":\"m1\",\"tabDisplayName\":\"Home\"},{\"id\":\"p1\"}]}";

	@Test
	public void savedAppConfigComesBackWithModulesPagesAndTabs() {
		AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveAppConfigJsonToPrefs(APP_JSON);

		AndroidAppConfigJsonData data = prefs.getAppConfigDataFromPrefs();
		assertTrue(data.applicationConfigData.configData.hasFlyout);
		assertEquals(1, data.applicationConfigData.configData.accessRestricted);
		assertEquals("#112233", data.applicationConfigData.appTheme.navBarColorBg);
		assertTrue(data.appFeaturesConfigData.standAloneMode);
		assertTrue(data.appFeaturesConfigData.mGimbalConfig.mEnabled);
		assertTrue(data.appFeaturesConfigData.mFastFillConfig.mEnabled);
		assertNull(data.appFeaturesConfigData.mCellforceConfig);
		assertEquals("200", data.getModuleConfigDataById("m2").mboId);

		ConfigJsonModuleData module = prefs.getModuleConfigDataFromPrefsById("m2");
		assertEquals("MenuList", module.dataType);
		assertEquals(2.0, module.version, 0);
		assertEquals("m1", prefs.getModuleConfigDataFromPrefs("100").id);
		assertEquals("m1", prefs.getModuleConfigDataFromPrefsByDataType("FlexModule").id);
		assertNull(prefs.getModuleConfigDataFromPrefsById("nope"));

		assertEquals("http://127.0.0.1/p1", prefs.getAppPageConfigDataFromPrefsById("p1").configUrl);
		assertNull(prefs.getAppPageConfigDataFromPrefsById("m1"));

		ConfigJsonTabData[] tabs = prefs.getTabArrConfigDataFromPrefs();
		assertEquals(2, tabs.length);
		assertEquals("Home", tabs[0].tabDisplayName);
		assertEquals("p1", tabs[1].id);
		assertEquals("", tabs[1].tabDisplayName);

		// The module kept its JSON, so it can be saved as the current module and read back.
		prefs.saveAppModuleConfigToSharedPrefs(module);
		assertEquals("200", prefs.getModuleDataFromSharedPrefs().mboId);
	}
}
