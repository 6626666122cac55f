package com.lormeno.mobileapp.components.cellforce;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.lormeno.mobileapp.services.GCMIntentService;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An app whose config enables Cellforce starts it, and it reaches the config's Cellforce URLs; a Cellforce push that comes
 * while the app is open shows its alert on the open screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class CellforceStartTest {
	private final LoopbackServer server;
	private final String appConfig;

	public CellforceStartTest() throws Exception {
		server = new LoopbackServer();
		String u = server.url();
		appConfig = "{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + ",\"backOfficePackageId\":\"com.lormeno.mobileapp\","
				+ "\"backOfficeGCMRegistrationURL\":\"" + u + "devices\"},"
				+ "\"appFeatures\":{\"standAloneMode\":true,\"cellforce\":{\"enabled\":true,\"apiKey\":\"k1\","
				+ "\"deviceRegistrationURL\":\"" + u + "register\",\"customTargetListURL\":\"" + u + "targets\","
				+ "\"customLocationURL\":\"" + u + "location\"}},"
				+ "\"modules\":[{\"id\":\"home\",\"mboid\":\"1\",\"dataType\":\"RESTPage\"}],"
				+ "\"pages\":[{\"pageId\":\"home\",\"dataType\":\"RESTPage\",\"configUrl\":\"pages/home.json\"}]}";
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theAppStartCreatesCellforceWhichRegistersPollsTargetsAndSendsLocationEvents() throws Exception {
		server.replyTo("/devices", 200, "{}");
		server.replyTo("/register", 200, "{\"status\":\"success\"}");
		server.replyTo("/targets", 200, "{\"status\":\"success\",\"fences\":[{\"id\":\"f1\"}],\"beacons\":[]}");
		server.replyTo("/location", 200, "{\"status\":\"success\"}");
		SmartModuleActivity activity = AppTestSupport.startApp(appConfig);
		CellforceManager manager = CellforceManager.getInstance();
		assertNotNull(manager);

		// GCM hands the app its push token, with which the device registers at Cellforce
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "push-1");
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		assertTrue(server.take("/register").body.contains("push-1"));
		server.take("/targets");
		final CellforcePrefs prefs = new CellforcePrefs(activity);
		AppTestSupport.waitUntil(() -> String.valueOf(prefs.getFencesJsonString()).contains("f1"));

		manager.sendLocationEventFenceAt("f1");
		assertTrue(server.take("/location").body.contains("f1"));
	}

	@Test
	public void aPushAfterTheAppIsOpenedAgainShowsItsAlertOnTheOpenScreen() throws Exception {
		server.replyTo("/register", 200, "{\"status\":\"success\"}");
		server.replyTo("/targets", 200, "{\"status\":\"success\",\"fences\":[],\"beacons\":[]}");
		AppTestSupport.startApp(appConfig).finish(); // the user leaves the app with Back, the process stays
		SmartModuleActivity activity = AppTestSupport.startApp(appConfig);

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("sender", "cellforce")
				.putExtra("title", "Sale").putExtra("description", "Half price today");
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		ShadowLooper.idleMainLooper();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertSame(activity, ((ContextWrapper) alert.getContext()).getBaseContext());
	}
}
