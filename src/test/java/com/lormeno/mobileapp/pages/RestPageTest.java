package com.lormeno.mobileapp.pages;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static com.lormeno.mobileapp.AppTestSupport.take;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.ListComponent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.zalsavo.faar.service.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RestPageTest {
	private final LoopbackServer server;
	private ListComponent shownList;

	public RestPageTest() throws Exception {
		server = new LoopbackServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private ListAdapter openListPage(String listReply) throws Exception {
		final SmartModuleActivity activity = startApp();
		server.reply(200, "{\"components\":[{\"componentId\":\"people\",\"componentType\":\"list view\","
				+ "\"componentTheme\":{\"width\":1,\"height\":1},"
				+ "\"emptyComponent\":{\"children\":[{\"base\":{\"datatype\":\"TextLabel\",\"displayText\":\"No people\"},\"theme\":{\"width\":1,\"height\":0.1}}]},"
				+ "\"actionTriggers\":{\"LOAD\":{\"actions\":[{\"actionType\":\"REST\",\"httpRequest\":"
				+ "{\"requestUrl\":\"" + server.url() + "people\",\"requestVerb\":\"GET\",\"pagination\":{}}}]}},"
				+ "\"componentViews\":{\"theme\":{\"height\":0.1},\"children\":[{\"base\":{\"datatype\":\"TextLabel\","
				+ "\"col_name\":\"name\",\"rest_mapping\":\"$.items[*].person.name\"},\"theme\":{\"width\":1,\"height\":1}}]}}]}");
		server.reply(200, listReply);
		JSONObject page = new JSONObject().put("pageId", "people").put("dataType", "RESTPage").put("configUrl", server.url() + "page");
		activity.launchModuleContainer(PageFragment.newInstance(new ConfigRESTAppPage(page, false), false), false);
		final Fragment[] list = new Fragment[1];
		waitUntil(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments())
				if (f instanceof ListComponent && ((ListComponent) f).getListAdapter().getCount() > 0)
					list[0] = f;
			return list[0] != null;
		});
		shownList = (ListComponent) list[0];
		return shownList.getListAdapter();
	}

	private static String name(ListAdapter adapter, int i) {
		return ((RESTHttpResponseFromJsonObject) adapter.getItem(i)).getFieldsContentValues().getAsString("name");
	}

	@Test
	public void pageFromTheServerLoadsItsListComponent() throws Exception {
		ListAdapter adapter = openListPage("[{\"person\":{\"name\":\"Ann\"}},{\"person\":{\"name\":\"Bob\"}}]");
		assertEquals("/page", server.take().uri);
		assertEquals("/people", server.take().uri);
		assertEquals(2, adapter.getCount());
		assertEquals("Ann", name(adapter, 0));
		assertEquals("Bob", name(adapter, 1));
	}

	@Test
	public void emptyNextPageKeepsTheItemsShownAndNoEmptyView() throws Exception {
		server.replyTo("/p2", 200, "{\"items\":[]}");
		ListAdapter adapter = openListPage("{\"next\":\"" + server.url() + "p2\",\"items\":[{\"person\":{\"name\":\"Ann\"}}]}");
		take(server, "/p2");
		waitUntil(() -> !shownList.getLoaderManager().hasRunningLoaders());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, adapter.getCount());
		assertTrue(findText(shownList.getView(), "Ann").isShown());
		assertFalse(findText(shownList.getView(), "No people").isShown());
	}
}
