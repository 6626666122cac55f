package com.lormeno.mobileapp.components.httpRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zalsavo.faar.service.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloadTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void moduleConfigIsRevalidatedWithItsEtag() throws Exception {
		LoopbackServer server = new LoopbackServer();
		try {
			server.reply(200, "{\"v\":1}", "ETag", "\"e1\"");
			assertEquals("{\"v\":1}", new DownloadConfigRequest(app, server.url() + "m9", "9").makeRequest());
			assertNull(server.take().headers.getFirst("If-None-Match"));

			server.reply(304, "");
			assertEquals("{\"v\":1}", new DownloadConfigRequest(app, server.url() + "m9", "9").makeRequest());
			assertEquals("\"e1\"", server.take().headers.getFirst("If-None-Match"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void configNamedByAFileNameComesFromTheAssets() {
		String json = new DownloadConfigRequest(app, "pages/home.json", "home").makeRequest();
		assertEquals(json, com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs.getInstance(app).getModuleConfigJsonString("home"));
		assertEquals(true, json.contains("\"welcome\""));
	}
}
