package com.lormeno.mobileapp.pages;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.findView;
import static com.lormeno.mobileapp.AppTestSupport.take;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.Component;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page that a GOTO opens takes the place of the page and of its components. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class PageGotoTest {
	private final LoopbackServer server;

	public PageGotoTest() throws Exception {
		server = new LoopbackServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void theSecondPageGetsTheEventsAndTheFirstComesBackWithItsComponents() throws Exception {
		String u = server.url();
		String nav = "\"navButton\":{\"base\":{\"datatype\":\"btn_%s\"},\"navStyle\":{\"navType\":\"dropdown\"},"
				+ "\"actionTriggers\":{\"CLICK\":{\"actions\":[{\"id\":\"second\",\"actionType\":\"GOTO\"}]}}}";
		String form = "{\"componentId\":\"form\",\"componentType\":\"input view\",\"componentTheme\":{\"width\":1,\"height\":0.5,\"positionY\":0.5},"
				+ "\"actionTriggers\":{\"SUBMIT\":{\"actions\":[{\"actionType\":\"SUBMIT\",\"httpRequest\":{\"requestUrl\":\"" + u + "%s\",\"requestVerb\":\"POST\"}}]}},"
				+ "\"componentViews\":{\"theme\":{\"height\":1},\"children\":[{\"base\":{\"datatype\":\"TextBox\",\"col_name\":\"name\"},\"theme\":{\"width\":1,\"height\":0.2}}]}}";
		server.replyTo("/page", 200, "{\"navigationView\":{" + String.format(nav, "edit") + "},\"components\":["
				+ "{\"componentId\":\"people\",\"componentType\":\"list view\",\"componentTheme\":{\"width\":1,\"height\":0.5},"
				+ "\"actionTriggers\":{\"LOAD\":{\"actions\":[{\"actionType\":\"REST\",\"httpRequest\":{\"requestUrl\":\"" + u + "people\",\"requestVerb\":\"GET\"}}]}},"
				+ "\"componentViews\":{\"theme\":{\"height\":0.1},\"children\":[{\"base\":{\"datatype\":\"TextLabel\",\"col_name\":\"name\","
				+ "\"rest_mapping\":\"$.items[*].name\"},\"theme\":{\"width\":1,\"height\":1}}]}}," + String.format(form, "guests") + "]}");
		server.replyTo("/second", 200, "{\"navigationView\":{" + String.format(nav, "refresh") + ",\"theme\":{\"width\":0.75},"
				+ "\"children\":[{\"base\":{\"datatype\":\"btn_save\"},\"theme\":{\"height\":0.1}}]},\"components\":[" + String.format(form, "visits") + "]}");
		server.replyTo("/people", 200, "[{\"name\":\"Ann\"}]");
		server.replyTo("/guests", 200, "{}");
		server.replyTo("/visits", 200, "{}");
		String page = "{\"pageId\":\"%s\",\"dataType\":\"RESTPage\",\"configUrl\":\"" + u + "%s\"}";
		final SmartModuleActivity activity = AppTestSupport.startApp("{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},"
				+ "\"appFeatures\":{\"standAloneMode\":true},\"modules\":[{\"id\":\"home\",\"mboid\":\"1\",\"dataType\":\"RESTPage\"}],"
				+ "\"pages\":[" + String.format(page, "home", "page") + "," + String.format(page, "second", "second") + "]}");
		take(server, "/people");
		waitUntil(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.options_menu_item_edit) != null);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(R.id.options_menu_item_edit));
		take(server, "/second");
		waitUntil(() -> components(activity) == 1);
		assertEquals(1, components(activity));

		// Done reaches the second page's form, whose answer closes the page
		findView(activity.findViewById(R.id.view_content), EditText.class).setText("Bob");
		ListView navigation = (ListView) activity.findViewById(R.id.smartNavigationView);
		navigation.performItemClick(navigation.getAdapter().getView(0, null, navigation), 0, 0);
		assertTrue(take(server, "/visits").body.contains("Bob"));
		take(server, "/people");
		waitUntil(() -> findText(activity.findViewById(R.id.view_content), "Ann") != null);
		assertEquals(2, components(activity));
		// the page is built once: its list asked once, and the next request is the second page's again
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(R.id.options_menu_item_edit));
		assertEquals("/second", take(server, "/").uri);
	}

	private static int components(SmartModuleActivity activity) {
		int n = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof Component)
				n++;
		return n;
	}
}
