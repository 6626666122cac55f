package com.lormeno.mobileapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.components.httpRequest.DownloadConfigRequest;
import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.components.httpRequest.UploadContentRequest;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ServerResponseJsonData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.sync_svr.DCMContentDownloadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.BackOfficeServer;

/** The app's config, content and sync requests against the back-office stand-in of stubs/standin. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeStandInTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private BackOfficeServer server;

	@Before
	public void start() throws Exception {
		server = new BackOfficeServer(0, new File("stubs/standin/backoffice"));
		server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The flex module's content downloaded as the app's service does it; the titles of its rows. */
	private List<String> downloadContent(String url) {
		DCMContentDownloadService.downloadDCMContentXml(app, url, "7", true, false);
		AppTestSupport.runAppServices();
		List<String> titles = new ArrayList<String>();
		for (ContentValues row : new FlexModuleDataTable(app, "7").getContentValues(null, "MAF_IsActive=1", null, "GUID"))
			titles.add(row.getAsString("title"));
		return titles;
	}

	@Test
	public void aFlexModuleGetsConfigAndContentAndARowSavedOnTheDeviceIsKeptInTheContent() throws Exception {
		String url = server.url() + "modules/flex.json";
		String config = new DownloadConfigRequest(app, url, "7").makeRequest();
		ConfigJsonDCMData flex = new ConfigJsonDCMData(new JSONObject(config), false);
		assertEquals(server.url() + "content/flex.xml", flex.dcmOptions.mRetrieve.url);
		// asked again with its ETag, the server answers not modified: the stored copy comes back
		ModuleConfigJsonPrefs.getInstance(app).saveModuleConfigJsonString("7", config + " ");
		assertEquals(config + " ", new DownloadConfigRequest(app, url, "7").makeRequest());
		ModuleConfigJsonPrefs.getInstance(app).saveModuleConfigJsonString("7", config);

		assertEquals("[Opening hours, New arrivals]", downloadContent(flex.dcmOptions.mRetrieve.url).toString());

		ContentValues row = new ContentValues();
		row.put("title", "Saved on the device");
		row.put("notes", "posted");
		MSHttpResponse posted = new UploadContentRequest(app, flex.dcmOptions.mCreate.type, flex.dcmOptions.mCreate.url, "g-device", null)
				.makeRequest(row);
		assertEquals(200, posted.respCode);
		assertTrue(new ServerResponseJsonData(new JSONObject(posted.bodyText)).isStatusSuccess());
		// the content changed with the row, so its ETag did: the new row comes down
		assertEquals("[Saved on the device, Opening hours, New arrivals]", downloadContent(flex.dcmOptions.mRetrieve.url).toString());
	}
}
