package com.lormeno.mobileapp.modules.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class FailedDownloadTest {
	private final FlexModuleApp app;

	public FailedDownloadTest() throws Exception {
		app = new FlexModuleApp();
	}

	@After
	public void stop() {
		app.server.stop();
	}

	@Test
	public void aModuleWhoseDownloadFailsGetsNoContentOfTheModuleDownloadedBefore() {
		SmartModuleActivity activity = app.start();
		final List<Integer> statuses = new ArrayList<Integer>();
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getIntExtra("key_list_content_status", -9));
			}
		}, new IntentFilter("event_dcm_content_change8"));
		app.server.replyTo("/news", 500, "down");
		activity.onFlyoutMenuItemClick("news");
		app.runStartedServices();

		// news ships no content of its own
		assertEquals(Integer.valueOf(-1), statuses.get(0));
		assertTrue(new FlexModuleDataTable(activity, "8").isEmptyOrNotExists());
	}
}
