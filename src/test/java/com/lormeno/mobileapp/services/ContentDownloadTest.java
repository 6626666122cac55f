package com.lormeno.mobileapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.database.tables.ClassificationToItemsTable;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.database.tables.KeywordsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.sync_svr.DCMContentDownloadService;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
	static final String CONFIG = "{\"content_item_meta\":{\"contentItemXPath\":\"/content/items/item\"},"
			+ "\"fields\":[{\"col_name\":\"title\"},{\"col_name\":\"starts\"}]}";
	static final String XML = "<content><rootNodeId>9</rootNodeId>"
			+ "<classifications><class id=\"c1\" parentId=\"0\" name=\"Music\"/></classifications>"
			+ "<classificationToItems><cti classificationId=\"c1\" itemId=\"g1\"/></classificationToItems>"
			+ "<items><item guid=\"g1\"><title>Jazz night</title><keyword>jazz</keyword><keyword>live</keyword>"
			+ "<classification>c1</classification></item><item guid=\"g2\"><title>Quiet day</title><extra>x</extra></item></items></content>";

	private LoopbackServer server;
	private final ArrayList<Integer> statuses = new ArrayList<Integer>();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = new LoopbackServer();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getIntExtra("key_list_content_status", -9));
			}
		}, new IntentFilter("event_listdata_content_change7"));
	}

	@After
	public void stop() {
		server.stop();
	}

	static void download(String config, String url) {
		ModuleConfigJsonPrefs.getInstance(RuntimeEnvironment.getApplication()).saveModuleConfigJsonString("7", config);
		Intent intent = new Intent().putExtra("service_extra1", url).putExtra("service_extra2", "7")
				.putExtra(ContentDownloadService.KEY_FORCE_DOWNLOAD, true);
		ContentDownloadService service = Robolectric.buildService(ContentDownloadService.class).create().get();
		service.doIntentServiceJob(intent);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listContentIsStoredWithItsKeywordsAndFolders() throws Exception {
		server.reply(200, XML);
		download(CONFIG, server.url() + "news");
		assertTrue(server.take().uri.startsWith("/news?Latitude="));
		assertEquals(Integer.valueOf(2), statuses.get(0));

		ArrayList<ContentValues> rows = new ListDataTable(app, "7").getContentValues(null, null, null, "guid");
		assertEquals(2, rows.size());
		assertEquals("Jazz night", rows.get(0).getAsString("title"));
		assertEquals("c1", rows.get(0).getAsString("classification"));
		assertFalse(rows.get(1).containsKey("extra"));
		assertEquals(2, new KeywordsTable(app, "7").getContentValues(null, null, null, null).size());
		assertEquals("Music", new ClassificationsTable(app, "7").rawQueryCategoryName("c1"));
		assertEquals("g1", new ClassificationToItemsTable(app, "7").getContentValues(null, null, null, null).get(0).getAsString("itemId"));
	}

	@Test
	public void brokenContentKeepsTheStoredRows() throws Exception {
		server.reply(200, XML);
		download(CONFIG, server.url() + "news");
		server.reply(200, "<content><items><item guid=\"g3\"><title>Cut");
		download(CONFIG, server.url() + "news");
		assertEquals(Integer.valueOf(-1), statuses.get(1));
		assertEquals(2, new ListDataTable(app, "7").getContentValues(null, null, null, null).size());
	}

	@Test
	public void flexContentGoesToTheModuleTableAndIsReported() throws Exception {
		final ArrayList<Integer> dcm = new ArrayList<Integer>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dcm.add(intent.getIntExtra("key_list_content_status", -9));
				dcm.add(intent.getIntExtra("HTTP_Response", -9));
			}
		}, new IntentFilter("event_dcm_content_change7"));
		ModuleConfigJsonPrefs.getInstance(app).saveModuleConfigJsonString("7", CONFIG.replace("{\"content", "{\"lastContentUpdate\":50,\"content"));
		server.reply(200, XML);
		DCMContentDownloadService.downloadDCMContentXml(app, server.url() + "dcm", "7", true, false);
		AppTestSupport.runAppServices();

		assertEquals(Integer.valueOf(2), dcm.get(0));
		assertEquals(Integer.valueOf(200), dcm.get(1));
		ArrayList<ContentValues> rows = new FlexModuleDataTable(app, "7").getContentValues(null, "MAF_IsActive=1", null, "GUID");
		assertEquals("Quiet day", rows.get(1).getAsString("title"));
		assertEquals(Long.valueOf(50), FlexModulesTable.getInstance(app).getAllModules().get(0).getAsLong("ServerLastContentUpdate"));
	}

	@Test
	public void flexContentWithAKeywordFieldGoesToTheModuleTable() throws Exception {
		ModuleConfigJsonPrefs.getInstance(app).saveModuleConfigJsonString("7", CONFIG.replace("starts", "keyword"));
		server.reply(200, XML);
		DCMContentDownloadService.downloadDCMContentXml(app, server.url() + "dcm", "7", true, false);
		AppTestSupport.runAppServices();

		ArrayList<ContentValues> rows = new FlexModuleDataTable(app, "7").getContentValues(null, "MAF_IsActive=1", null, "GUID");
		assertEquals(2, rows.size());
		assertEquals("Jazz night", rows.get(0).getAsString("title"));
	}
}
