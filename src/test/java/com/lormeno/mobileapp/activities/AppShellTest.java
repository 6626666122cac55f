package com.lormeno.mobileapp.activities;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.modules.lists.menulist.MenuListModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.lormeno.mobileapp.pages.PageFragment;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The app's shell from its start: deep links, content below the action bar, tab titles, alert state in the menu, city and ZIP lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class)
public class AppShellTest {

	@Test
	public void aDeepLinkInTheLaunchIntentOpensItsModuleAfterTheShippedHomePage() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("comlormenomobileapp://launch/1?guid=g7"));
		final SmartModuleActivity activity = Robolectric.buildActivity(SmartModuleActivity.class, link).setup().get();
		waitUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
		assertTrue(shown instanceof PageFragment);
		assertEquals("g7", shown.getArguments().getString("key_deeplink_guid"));
	}

	@Test
	@Config(shadows = AppTestSupport.AppConfigResources.class)
	public void eachTabShowsItsNameOrItsModulesName() {
		ModuleConfigJsonPrefs.getInstance(RuntimeEnvironment.getApplication()).saveModuleConfigJsonString("mb1", "{\"views\":{\"listView\":{\"children\":[]}}}");
		ModuleConfigJsonPrefs.getInstance(RuntimeEnvironment.getApplication()).saveModuleConfigJsonString("mb2", "{\"views\":{\"listView\":{\"children\":[]}}}");
		final SmartModuleActivity activity = startApp("{\"applicationConfig\":{\"showActionBar\":true,\"showTabBar\":true," + SplashScreenModuleTest.THEME
				+ "},\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
				+ "{\"id\":\"menu\",\"mboid\":\"mb1\",\"dataType\":\"MenuList\",\"displayName\":\"Menu\"},"
				+ "{\"id\":\"news\",\"mboid\":\"mb2\",\"dataType\":\"MenuList\",\"displayName\":\"News\"}],"
				+ "\"tabs\":[{\"id\":\"menu\",\"tabDisplayName\":\"Start\"},{\"id\":\"news\"}]}");
		waitUntil(() -> activity.getActionBar().getTabCount() == 2);

		ActionBar bar = activity.getActionBar();
		assertEquals(Color.WHITE, findText(bar.getTabAt(0).getCustomView(), "Start").getCurrentTextColor());
		assertEquals(Color.WHITE, findText(bar.getTabAt(1).getCustomView(), "News").getCurrentTextColor());
	}

	private static void theListStartsBelowTheBar(boolean tabs) {
		ModuleConfigJsonPrefs.getInstance(RuntimeEnvironment.getApplication()).saveModuleConfigJsonString("mb1", "{\"views\":{\"listView\":{\"children\":["
				+ "{\"base\":{\"displayText\":\"News\"},\"appBlockTarget\":{\"id\":\"m2\"}}]}}}");
		// the splash screen hides the bar, the menu list shows it
		final SmartModuleActivity activity = startApp("{\"applicationConfig\":{\"showActionBar\":false,\"showTabBar\":" + tabs + ","
				+ SplashScreenModuleTest.THEME + "},\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
				+ "{\"id\":\"menu\",\"mboid\":\"mb1\",\"dataType\":\"MenuList\",\"displayName\":\"Menu\"}],"
				+ "\"tabs\":[{\"id\":\"menu\",\"tabDisplayName\":\"Start\"}]}");
		waitUntil(() -> findText(activity.findViewById(R.id.view_content), "News") != null);

		AppTestSupport.assertBelowTheBar(activity, findText(activity.findViewById(R.id.view_content), "News"));
		View bar = activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
		assertEquals(tabs, findText(bar, "Start") != null); // the tab row is in the bar's container
	}

	@Test
	@Config(shadows = AppTestSupport.AppConfigResources.class)
	public void aModulesInstructionsStartBelowTheActionBar() {
		ModuleConfigJsonPrefs.getInstance(RuntimeEnvironment.getApplication()).saveModuleConfigJsonString("mb1", "{\"views\":{\"listView\":{\"children\":[]},"
				+ "\"instructionalView\":{\"theme\":{\"height\":1},\"children\":[{\"base\":{\"datatype\":\"TextLabel\",\"displayText\":\"Tap a row\"},"
				+ "\"theme\":{\"width\":1,\"height\":0.1}}]}}}");
		final SmartModuleActivity activity = startApp("{\"applicationConfig\":{\"showActionBar\":true," + SplashScreenModuleTest.THEME
				+ "},\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
				+ "{\"id\":\"menu\",\"mboid\":\"mb1\",\"dataType\":\"MenuList\",\"displayName\":\"Menu\"}]}");
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("InstructionalFragment") != null);
		View instructions = activity.getSupportFragmentManager().findFragmentByTag("InstructionalFragment").getView();
		assertNotNull(findText(instructions, "Tap a row"));
		AppTestSupport.assertBelowTheBar(activity, instructions);
	}

	@Test
	@Config(shadows = AppTestSupport.AppConfigResources.class)
	public void aModulesListStartsBelowTheActionBar() {
		theListStartsBelowTheBar(false);
	}

	@Test
	@Config(shadows = AppTestSupport.AppConfigResources.class)
	public void aModulesListStartsBelowTheActionBarAndItsTabRow() {
		theListStartsBelowTheBar(true);
	}

	@Test
	public void settingOrFiringAnAlertRebuildsTheOpenModulesMenu() {
		SmartModuleActivity activity = startApp();
		final Menu menu = shadowOf(activity).getOptionsMenu();
		menu.add(Menu.NONE, 4711, Menu.NONE, "stale");
		CustomAlertNotifyService.addManualAlert(activity, "5", "g1", false);
		waitUntil(() -> menu.findItem(4711) == null);
		assertNull(menu.findItem(4711));

		menu.add(Menu.NONE, 4711, Menu.NONE, "stale");
		Robolectric.buildService(CustomAlertNotifyService.class, CustomAlertNotifyService.getNotifyIntent(activity, "5", "g1", "Concert", "soon"))
				.create().startCommand(0, 1);
		waitUntil(() -> menu.findItem(4711) == null);
		assertNull(menu.findItem(4711));
	}

	@Test
	public void theCityAndZipListsComeFromTheBundledPlaceList() {
		startApp();
		waitUntil(() -> SmartApplication.sAppCredentials.getZipList() != null);
		assertEquals("[Austin, Boston, Denver]", SmartApplication.sAppCredentials.getCityList().toString());
		assertEquals("[02108, 78701, 80202]", SmartApplication.sAppCredentials.getZipList().toString());
	}

	@Test
	@Config(shadows = AppTestSupport.AppConfigResources.class)
	public void comingBackFromThePdfViewerOfAMenuEntryShowsTheMenuAgain() {
		ModuleConfigJsonPrefs.getInstance(RuntimeEnvironment.getApplication()).saveModuleConfigJsonString("mb1", "{\"views\":{\"listView\":{\"children\":["
				+ "{\"base\":{\"displayText\":\"Report\"},\"appBlockTarget\":{\"id\":\"report\"}}]}}}");
		AppTestSupport.AppConfigResources.config = "{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
				+ "{\"id\":\"menu\",\"mboid\":\"mb1\",\"dataType\":\"MenuList\",\"displayName\":\"Menu\"},"
				+ "{\"id\":\"report\",\"mboid\":\"mb2\",\"dataType\":\"CustomText\",\"websiteUrl\":\"http://localhost/report.pdf\"}]}";
		ActivityController<SmartModuleActivity> app = Robolectric.buildActivity(SmartModuleActivity.class).setup();
		final SmartModuleActivity activity = app.get();
		waitUntil(() -> findText(activity.findViewById(R.id.view_content), "Report") != null);
		AppTestSupport.findView(activity.findViewById(R.id.view_content), ListView.class).performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(Uri.parse("http://localhost/report.pdf"), shadowOf(activity).getNextStartedActivity().getData());

		app.pause().stop().restart().start().resume(); // the user comes back from the viewer
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof MenuListModule);
	}
}
