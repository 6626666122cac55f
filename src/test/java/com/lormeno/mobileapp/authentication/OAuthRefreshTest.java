package com.lormeno.mobileapp.authentication;

import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.ListComponent;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.lormeno.mobileapp.pages.PageFragment;
import com.zalsavo.faar.service.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.scribe.model.Token;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class)
public class OAuthRefreshTest {
	private final LoopbackServer server;

	public OAuthRefreshTest() throws Exception {
		server = new LoopbackServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aRejectedLoadRefreshesTheTokenAndIsSentAgain() throws Exception {
		final SmartModuleActivity activity = startApp();
		// signed in through the OAuth module: its settings and the provider's tokens are stored
		AuthenticationManager.commitOAuthProperties(activity, new ConfigJsonModuleData(new JSONObject()
				.put("authType", "OAuth").put("consumerKey", "app").put("accessTokenURL", server.url() + "token"), true));
		AuthenticationManager.commitOAuthToken(activity, new Token("t1", "", "{\"access_token\":\"t1\",\"refresh_token\":\"r1\"}"));

		server.reply(200, "{\"components\":[{\"componentId\":\"news\",\"componentType\":\"list view\","
				+ "\"componentTheme\":{\"width\":1,\"height\":1},"
				+ "\"actionTriggers\":{\"LOAD\":{\"actions\":[{\"actionType\":\"REST\",\"httpRequest\":"
				+ "{\"requestUrl\":\"" + server.url() + "news\",\"requestVerb\":\"GET\"}}]}},"
				+ "\"componentViews\":{\"theme\":{\"height\":0.1},\"children\":[{\"base\":{\"datatype\":\"TextLabel\","
				+ "\"col_name\":\"title\",\"rest_mapping\":\"$[*].title\"},\"theme\":{\"width\":1,\"height\":1}}]}}]}");
		server.reply(401, "{}");
		server.reply(200, "{\"access_token\":\"t2\",\"refresh_token\":\"r2\"}");
		server.reply(200, "[{\"title\":\"Opening\"}]");
		JSONObject page = new JSONObject().put("pageId", "news").put("dataType", "RESTPage").put("configUrl", server.url() + "page");
		activity.launchModuleContainer(PageFragment.newInstance(new ConfigRESTAppPage(page, false), false), false);
		final ListComponent[] list = new ListComponent[1];
		waitUntil(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments())
				if (f instanceof ListComponent && ((ListComponent) f).getListAdapter().getCount() > 0)
					list[0] = (ListComponent) f;
			return list[0] != null;
		});

		assertEquals("/page", server.take().uri);
		assertEquals("/news", server.take().uri);
		LoopbackServer.Request refresh = server.take();
		assertEquals("POST /token", refresh.method + " " + refresh.uri);
		assertEquals("Basic YXBwOm51bGw=", refresh.headers.getFirst("Authorization")); // "app:null", the secret not configured
		assertTrue(refresh.body, refresh.body.contains("grant_type=refresh_token") && refresh.body.contains("refresh_token=r1"));
		assertEquals("/news", server.take().uri);
		assertEquals("t2", AuthenticationManager.getOAuthTokenValue(activity));
		assertEquals(1, list[0].getListAdapter().getCount());
	}
}
