package com.lormeno.mobileapp.services.sync_svr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.FlexModuleApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class SyncUploadTest {
	private final FlexModuleApp app;

	public SyncUploadTest() throws Exception {
		app = new FlexModuleApp();
	}

	@After
	public void stop() {
		DCMSyncRemoteSvrService.stopSyncServerService();
		app.server.stop();
	}

	@Test
	public void rowsChangedOnTheDeviceGoToTheBackOfficeAndAServerErrorKeepsThemPending() throws Exception {
		SmartModuleActivity activity = app.start();
		FlexModule module = (FlexModule) activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
		ContentValues edited = new ContentValues();
		edited.put("title", "Jazz evening");
		module.onDCMSaveClick("g1", edited, 0);
		module.onDCMDeleteClick("g2");
		ContentValues added = new ContentValues();
		added.put("title", "Blues");
		module.onDCMSaveClick(null, added, 0);
		app.runStartedServices();

		app.server.replyTo("/update", 200, "{}");
		app.server.replyTo("/delete", 200, "{}");
		app.server.replyTo("/create", 500, "down");
		// the start the app made in SmartModuleActivity.onStart
		Robolectric.buildService(DCMSyncRemoteSvrService.class, app.syncStarts.get(0)).create().startCommand(0, 1);
		assertTrue(app.server.take("/update").body.contains("Jazz evening"));
		assertTrue(app.server.take("/delete").body.contains("g2"));
		assertTrue(app.server.take("/create").body.contains("Blues"));
		DCMSyncRemoteSvrService.stopSyncServerService();

		ArrayList<ContentValues> pending = new FlexModuleDataTable(activity, "7").getNeedToSyncRows();
		assertEquals(1, pending.size());
		assertEquals("Blues", pending.get(0).getAsString("title"));
	}
}
