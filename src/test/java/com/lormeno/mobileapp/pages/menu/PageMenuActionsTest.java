package com.lormeno.mobileapp.pages.menu;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.findView;
import static com.lormeno.mobileapp.AppTestSupport.take;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's action bar item and navigation view entry reach the page's components; its menu offers
 * the settings, and a "more" nav button opens its navigation view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class PageMenuActionsTest {
	private final LoopbackServer server;
	private final String appConfig;

	public PageMenuActionsTest() throws Exception {
		server = new LoopbackServer();
		appConfig = "{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},\"appFeatures\":{\"standAloneMode\":true},"
				+ "\"modules\":[{\"id\":\"home\",\"mboid\":\"1\",\"dataType\":\"RESTPage\"}],"
				+ "\"pages\":[{\"pageId\":\"home\",\"dataType\":\"RESTPage\",\"configUrl\":\"" + server.url() + "page\"}]}";
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void refreshReloadsTheListAndDoneSendsTheInputValues() throws Exception {
		String u = server.url();
		server.replyTo("/page", 200, "{\"navigationView\":{\"navButton\":{\"base\":{\"datatype\":\"btn_refresh\"},"
				+ "\"navStyle\":{\"navType\":\"dropdown\"}},\"theme\":{\"width\":0.75,\"colorBg\":\"#FFFFFF\"},"
				+ "\"children\":[{\"base\":{\"datatype\":\"btn_save\"},\"theme\":{\"height\":0.1}}]},"
				+ "\"components\":[{\"componentId\":\"people\",\"componentType\":\"list view\",\"componentTheme\":{\"width\":1,\"height\":0.5},"
				+ "\"actionTriggers\":{\"LOAD\":{\"actions\":[{\"actionType\":\"REST\",\"httpRequest\":"
				+ "{\"requestUrl\":\"" + u + "people\",\"requestVerb\":\"GET\"}}]}},"
				+ "\"componentViews\":{\"theme\":{\"height\":0.1},\"children\":[{\"base\":{\"datatype\":\"TextLabel\","
				+ "\"col_name\":\"name\",\"rest_mapping\":\"$.items[*].name\"},\"theme\":{\"width\":1,\"height\":1}}]}},"
				+ "{\"componentId\":\"form\",\"componentType\":\"input view\",\"componentTheme\":{\"width\":1,\"height\":0.5,\"positionY\":0.5},"
				+ "\"actionTriggers\":{\"SUBMIT\":{\"actions\":[{\"actionType\":\"SUBMIT\",\"httpRequest\":"
				+ "{\"requestUrl\":\"" + u + "guests\",\"requestVerb\":\"POST\"}}]}},"
				+ "\"componentViews\":{\"theme\":{\"height\":1},\"children\":[{\"base\":{\"datatype\":\"TextBox\",\"col_name\":\"name\"},"
				+ "\"theme\":{\"width\":1,\"height\":0.2}}]}}]}");
		server.replyTo("/people", 200, "[{\"name\":\"Ann\"}]");
		server.replyTo("/guests", 200, "{}");
		final SmartModuleActivity activity = AppTestSupport.startApp(appConfig);
		take(server, "/people");

		// the page's nav button, in the action bar
		waitUntil(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.options_menu_item_list_refresh) != null);
		MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.options_menu_item_list_refresh);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refresh);
		take(server, "/people");

		// the page's navigation view entry
		final EditText name = findView(activity.findViewById(R.id.view_content), EditText.class);
		name.setText("Bob");
		ListView navigation = (ListView) activity.findViewById(R.id.smartNavigationView);
		View done = navigation.getAdapter().getView(0, null, navigation);
		navigation.performItemClick(done, 0, 0);
		assertTrue(take(server, "/guests").body.contains("Bob"));
	}

	@Test
	public void doneSendsAnAccentedNameOnceWhenTheServerAnswersWithNoContent() throws Exception {
		server.replyTo("/page", 200, "{\"navigationView\":{\"navButton\":{\"base\":{\"datatype\":\"btn_more\"},"
				+ "\"navStyle\":{\"navType\":\"dropdown\"}},\"theme\":{\"width\":0.75,\"colorBg\":\"#FFFFFF\"},"
				+ "\"children\":[{\"base\":{\"datatype\":\"btn_save\"},\"theme\":{\"height\":0.1}}]},"
				+ "\"components\":[{\"componentId\":\"form\",\"componentType\":\"input view\",\"componentTheme\":{\"width\":1,\"height\":1},"
				+ "\"actionTriggers\":{\"SUBMIT\":{\"actions\":[{\"actionType\":\"SUBMIT\",\"httpRequest\":"
				+ "{\"requestUrl\":\"" + server.url() + "guests\",\"requestVerb\":\"POST\"}}]}},"
				+ "\"componentViews\":{\"theme\":{\"height\":1},\"children\":[{\"base\":{\"datatype\":\"TextBox\",\"col_name\":\"name\"},"
				+ "\"theme\":{\"width\":1,\"height\":0.2}}]}}]}");
		server.replyTo("/guests", 204, "");
		SmartModuleActivity activity = AppTestSupport.startApp(appConfig);
		take(server, "/page");
		waitUntil(() -> findView(activity.findViewById(R.id.view_content), EditText.class) != null);
		EditText name = findView(activity.findViewById(R.id.view_content), EditText.class);
		ListView navigation = (ListView) activity.findViewById(R.id.smartNavigationView);

		name.setText("Zoë");
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(activity, R.id.options_menu_item_more));
		navigation.performItemClick(navigation.getAdapter().getView(0, null, navigation), 0, 0);
		assertTrue(take(server, "/guests").body.contains("Zoë"));
		// the next name is the next request: the first was sent once
		name.setText("Ann");
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(activity, R.id.options_menu_item_more));
		navigation.performItemClick(navigation.getAdapter().getView(0, null, navigation), 0, 0);
		assertTrue(take(server, "/guests").body.contains("Ann"));
	}

	@Test
	public void theMoreDropdownsResetEmptiesANewForm() throws Exception {
		server.replyTo("/page", 200, "{\"navigationView\":{\"navButton\":{\"base\":{\"datatype\":\"btn_more\"},"
				+ "\"navStyle\":{\"navType\":\"dropdown\"}},\"theme\":{\"width\":0.75,\"colorBg\":\"#FFFFFF\"},"
				+ "\"children\":[{\"base\":{\"datatype\":\"btn_reset\"},\"theme\":{\"height\":0.1}}]},"
				+ "\"components\":[{\"componentId\":\"form\",\"componentType\":\"input view\",\"componentTheme\":{\"width\":1,\"height\":1},"
				+ "\"componentViews\":{\"theme\":{\"height\":1},\"children\":[{\"base\":{\"datatype\":\"TextBox\",\"col_name\":\"offer\"},"
				+ "\"theme\":{\"width\":1,\"height\":0.2}}]}}]}");
		SmartModuleActivity activity = AppTestSupport.startApp(appConfig);
		take(server, "/page");
		waitUntil(() -> findView(activity.findViewById(R.id.view_content), EditText.class) != null);
		EditText offer = findView(activity.findViewById(R.id.view_content), EditText.class);
		offer.setText("Half price on Fridays");

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(activity, R.id.options_menu_item_more));
		ListView navigation = (ListView) activity.findViewById(R.id.smartNavigationView);
		View reset = navigation.getAdapter().getView(0, null, navigation);
		assertNotNull(findText(reset, "Reset"));
		navigation.performItemClick(reset, 0, 0);
		assertEquals("", offer.getText().toString());
	}

	/** The item of the page's options menu with this id, once the page has set up its menu. */
	private static MenuItem item(final SmartModuleActivity activity, final int id) {
		waitUntil(() -> shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().findItem(id) != null);
		return shadowOf(activity).getOptionsMenu().findItem(id);
	}

	@Test
	public void theSettingsItemOpensTheSettings() throws Exception {
		server.replyTo("/page", 200, "{\"components\":[]}");
		SmartModuleActivity activity = AppTestSupport.startApp(appConfig);
		take(server, "/page");
		MenuItem settings = item(activity, R.id.options_menu_item_global_settings);
		assertEquals("Settings", settings.getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, settings);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof SettingsModule);
	}

	@Test
	public void theMoreButtonOpensTheDropdownWhoseAddGoesToItsPage() throws Exception {
		String goTo = "\"actionTriggers\":{\"CLICK\":{\"actions\":[{\"id\":\"second\",\"actionType\":\"GOTO\"}]}}";
		server.replyTo("/page", 200, "{\"navigationView\":{\"navButton\":{\"base\":{\"datatype\":\"btn_more\"},"
				+ "\"navStyle\":{\"navType\":\"dropdown\"}},\"theme\":{\"width\":0.75,\"colorBg\":\"#FFFFFF\"},"
				+ "\"children\":[{\"base\":{\"datatype\":\"btn_search\"},\"theme\":{\"height\":0.1}},"
				+ "{\"base\":{\"datatype\":\"btn_add\"},\"theme\":{\"height\":0.1}," + goTo + "}]},"
				+ "\"components\":[{\"componentId\":\"hello\",\"componentType\":\"detail view\","
				+ "\"componentTheme\":{\"width\":1,\"height\":1},\"componentViews\":{\"theme\":{\"height\":1},\"children\":[]}}]}");
		server.replyTo("/second", 200, "{\"components\":[]}");
		SmartModuleActivity activity = AppTestSupport.startApp(appConfig.replace("]}", ",{\"pageId\":\"second\",\"dataType\":\"RESTPage\","
				+ "\"configUrl\":\"" + server.url() + "second\"}]}"));
		take(server, "/page");

		// the bar's More shows the dropdown, with its Search and Add
		MenuItem more = item(activity, R.id.options_menu_item_more);
		assertEquals("More", more.getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, more);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_view).getVisibility());
		ListView navigation = (ListView) activity.findViewById(R.id.smartNavigationView);
		assertNotNull(findText(navigation.getAdapter().getView(0, null, navigation), "Search"));
		View add = navigation.getAdapter().getView(1, null, navigation);
		assertNotNull(findText(add, "Add"));

		// Add goes to its page and closes the dropdown
		navigation.performItemClick(add, 1, 1);
		take(server, "/second");
		assertEquals(View.GONE, activity.findViewById(R.id.navigation_view).getVisibility());
	}
}
