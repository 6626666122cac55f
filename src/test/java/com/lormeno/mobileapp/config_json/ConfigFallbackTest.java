package com.lormeno.mobileapp.config_json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigFallbackTest {

	@Test
	public void missingKeysFallBackToTheModelDefaults() throws Exception {
		AndroidAppConfigJsonData app = new AndroidAppConfigJsonData(new JSONObject("{\"modules\":[]}"), false);
		assertNull(app.modulesConfigData);
		assertNull(app.pagesConfigData);
		assertNull(app.getModuleConfigDataById("m1"));
		assertFalse(app.applicationConfigData.configData.hasFlyout);
		assertNull(app.applicationConfigData.configData.gcmSenderId);
		assertNull(app.applicationConfigData.appTheme.navBarColorBg);
		assertFalse(app.appFeaturesConfigData.standAloneMode);
		assertNull(app.appFeaturesConfigData.mGimbalConfig);

		ConfigJsonBaseData base = new ConfigJsonBaseData(new JSONObject("{\"keyboardType\":\"5.0\"}"), false);
		assertTrue(base.mPreventDelete);
		assertEquals(0, base.mKeyboardTypeInt);
		assertEquals("", base.mDataType);
		assertNull(base.mTransition);

		ConfigJsonDCMData dcm = new ConfigJsonDCMData(new JSONObject(
				"{\"dcmOptions\":{\"dataRemotelyHosted\":\"1\",\"retrieve\":{\"url\":\"u\"}},\"views\":[]}"), false);
		assertTrue(dcm.isDataRemoteHosted());
		assertNull(dcm.dcmOptions.mRetrieve.tokenKey);
		assertNull(dcm.dcmOptions.mRetrieve.params);
		assertNull(dcm.views);
		assertNull(dcm.fields);
	}

	@Test
	public void pageActionsAreFoundByTriggerAndTypeAndUrlArgsSurviveAParcel() throws Exception {
		ConfigRESTPageObj page = new ConfigRESTPageObj(new JSONObject("{\"components\":[{\"componentId\":\"c1\","
				+ "\"actionTriggers\":{\"CLICK\":{\"actions\":[{\"id\":\"x\",\"actionType\":\"REST\"},"
				+ "{\"id\":\"p2\",\"actionType\":\"GOTO\",\"httpRequestArgs\":{\"args\":["
				+ "{\"arg\":\"key1\",\"restMapping\":\"event.id\",\"componentId\":\"c1\"}]}}]}}}]}"), false);
		assertNull(page.navigationView);
		assertEquals("p2", page.componentArr[0].actionTriggers.getAction("CLICK", "GOTO").id);
		assertNull(page.componentArr[0].actionTriggers.getAction("LOAD", "REST"));
		assertNull(page.componentArr[0].actionTriggers.getAction("CLICK", "DELETE"));

		ConfigRESTRequestUrlArgs args = page.componentArr[0].actionTriggers.getAction("CLICK", "GOTO").httpRequestArgs;
		Parcel parcel = Parcel.obtain();
		args.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ConfigRESTRequestUrlArgs copy = ConfigRESTRequestUrlArgs.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("event.id", copy.findRestMapping("key1"));
		assertEquals("c1", copy.argsArray[0].componentId);
		assertNull(copy.findRestMapping("key2"));
	}
}
