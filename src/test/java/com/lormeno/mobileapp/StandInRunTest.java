package com.lormeno.mobileapp;

import static com.lormeno.mobileapp.AppTestSupport.click;
import static com.lormeno.mobileapp.AppTestSupport.findEditText;
import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.protocol.Place;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.BackOfficeServer;
import standin.SdkServer;
import standin.StandInServer;

/**
 * The README's run: the app from its start (the real SmartApplication) against the stand-ins of
 * stubs/standin, at the URLs of the system properties standin.sdk and standin.backoffice, or, without
 * them, started here on free ports. The SDK's server is set as the manifest's meta-data would give
 * it, and the app gets the app config that the back office serves (www/app.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class StandInRunTest {
	private final List<StandInServer> started = new ArrayList<StandInServer>();
	private String sdk;
	private String backOffice;

	@Before
	public void servers() throws Exception {
		sdk = System.getProperty("standin.sdk");
		backOffice = System.getProperty("standin.backoffice");
		if (sdk == null)
			started.add(new SdkServer(0, new File("stubs/standin/sdk-server.json")).start());
		if (backOffice == null)
			started.add(new BackOfficeServer(0, new File("stubs/standin/backoffice")).start());
		sdk = sdk == null ? started.get(0).url() : sdk.replaceFirst("/*$", "/");
		backOffice = backOffice == null ? started.get(started.size() - 1).url() : backOffice.replaceFirst("/*$", "/");
	}

	@After
	public void stop() {
		DCMSyncRemoteSvrService.stopSyncServerService();
		for (StandInServer server : started)
			server.stop();
	}

	@Test
	public void theAppTurnsTheSdkOnListsTheOrganizationsPlacesAndPostsARowSavedInItsFlexModule() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		metaData.putString("com.dorrizo.usercontext.baseServiceUrl", sdk);
		metaData.putString("com.dorrizo.usercontext.apiKey", "demo-api-key");
		AppTestSupport.bindSdkService();

		// the landing flex module starts the SDK: the opt-in terms from the back office; submit turns it on
		final SmartModuleActivity activity = AppTestSupport.startApp(get(backOffice + "app.json"));
		runStartedServices();
		View terms = activity.getSupportFragmentManager().findFragmentByTag(GimbalOptInView.GIMBAL_OPTIN_TAG).getView();
		assertNotNull(findText(terms, "Let the app use your location to show offers of the shops near you?"));
		click(findText(terms, "I agree"));
		waitUntil(() -> "Status 0: Enabled".equals(activity.mGimbalMgr.getGimbalStatus()));
		assertEquals("Status 0: Enabled", activity.mGimbalMgr.getGimbalStatus());

		// the SDK asks for a fix; one near the organization's places has it list those of its server's place bubble
		final ShadowLocationManager device = AppTestSupport.simulateFix(app, 52.0003, 4.0002);
		waitUntil(() -> device.getLocationUpdateListeners().isEmpty());
		final List<String> places = new ArrayList<String>();
		ContextPlaceConnectorFactory.get(activity).allOrganizationPlaces(new Callback<List<Place>>() {
			@Override
			public void success(List<Place> found) {
				for (Place place : found)
					places.add(place.getPlaceName());
			}

			@Override
			public void failure(int code, String message) {
				places.add("failure " + code + ": " + message);
			}
		});
		waitUntil(() -> !places.isEmpty());
		assertEquals("[Shop, Market]", places.toString());

		// the flex module shows the back office's content; a row added on the device goes to the back office
		assertNotNull(findText(activity.findViewById(R.id.view_content), "Opening hours"));
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(R.id.options_menu_item_add));
		final View input = activity.getWindow().getDecorView();
		waitUntil(() -> findEditText(input, "Title") != null);
		findEditText(input, "Title").setText("Saved on the device");
		findEditText(input, "Notes").setText("posted by the sync service");
		click(findText(input, "Save"));
		runStartedServices();
		final FlexModuleDataTable rows = new FlexModuleDataTable(activity, "7");
		waitUntil(() -> rows.getNeedToSyncRows().isEmpty());
		assertTrue(get(backOffice + "content/flex.xml").contains("<title>Saved on the device</title>"));
	}

	/** Runs the app's services that it started, as the system would: the downloads and the sync service. */
	private static void runStartedServices() {
		for (Intent intent : AppTestSupport.runAppServices())
			if (intent.getComponent() != null && DCMSyncRemoteSvrService.class.getName().equals(intent.getComponent().getClassName()))
				Robolectric.buildService(DCMSyncRemoteSvrService.class, intent).create().startCommand(0, 1);
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
