package com.lormeno.mobileapp.modules.dcm;

import android.content.Intent;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.zalsavo.faar.service.LoopbackServer;

import java.util.ArrayList;
import java.util.List;

/**
 * An app of two flex modules, "events" (mboid 7, first screen) and "news" (8), whose configs,
 * content and back office are on a loopback server (tests run with AppTestSupport.AppConfigResources, each
 * class in its own JVM, since the app keeps process-wide singletons).
 */
public class FlexModuleApp {
	public final LoopbackServer server;
	private final String appConfig;
	public SmartModuleActivity activity;
	/** The starts of the sync service, which runs only when a test runs it */
	public final List<Intent> syncStarts = new ArrayList<Intent>();
	/** Content of two items: g1 (keywords jazz, live) and g2 (rock) */
	public static final String CONTENT = "<content><items><item guid=\"g1\"><title>Jazz night</title><keyword>jazz,live</keyword></item>"
			+ "<item guid=\"g2\"><title>Rock day</title><keyword>rock</keyword></item></items></content>";

	public FlexModuleApp() throws Exception {
		server = new LoopbackServer();
		String module = "{\"id\":\"%s\",\"mboid\":\"%s\",\"dataType\":\"FlexModule\",\"configurl\":\"" + server.url() + "%s.json\"}";
		appConfig = "{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},\"appFeatures\":{\"standAloneMode\":true},"
				+ "\"modules\":[" + String.format(module, "events", "7", "events") + "," + String.format(module, "news", "8", "news") + "]}";
	}

	/**
	 * A module's config: a list (and a carousel, and a detail view) of titles, its content at /<name>, its back office at
	 * /create, /update, /delete.
	 */
	public String config(String name) {
		String u = server.url();
		return "{\"rootView\":\"listView\",\"lastContentUpdate\":5,\"content_item_meta\":{\"contentItemXPath\":\"/content/items/item\"},"
				+ "\"fields\":[{\"col_name\":\"title\"}],\"dcmOptions\":{\"sendToServer\":1,\"retrieve\":{\"url\":\"" + u + name + "\"},"
				+ "\"create\":{\"url\":\"" + u + "create\",\"type\":\"POST\"},\"update\":{\"url\":\"" + u + "update\",\"type\":\"POST\"},"
				+ "\"delete\":{\"url\":\"" + u + "delete\",\"type\":\"POST\"}},"
				+ "\"views\":{\"listView\":{\"children\":[{\"base\":{\"datatype\":\"TextLabel\",\"col_name\":\"title\"},"
				+ "\"theme\":{\"width\":1,\"height\":0.1}}]},\"emptyListView\":{\"theme\":{\"height\":1}},\"detailView\":{\"theme\":{\"height\":1}},"
				+ "\"carouselView\":{\"base\":{\"itemCount\":5},\"theme\":{\"colorBg\":\"#FFFFFF\",\"height\":1},"
				+ "\"children\":[{\"base\":{\"datatype\":\"TextLabel\",\"col_name\":\"title\"},\"theme\":{\"width\":1,\"height\":0.2}}]}}}";
	}

	/** Starts the app, whose first screen shows the events (CONTENT). */
	public SmartModuleActivity start() {
		return start(config("events"), CONTENT);
	}

	/** Starts the app, whose first screen shows the events module of this config and content. */
	public SmartModuleActivity start(String eventsConfig, String eventsContent) {
		server.replyTo("/events.json", 200, eventsConfig);
		server.replyTo("/news.json", 200, config("news"));
		server.replyTo("/events", 200, eventsContent);
		activity = AppTestSupport.startApp(appConfig);
		runStartedServices();
		return activity;
	}

	/** Runs the download services the app started, as the system would; the sync service's starts are kept. */
	public void runStartedServices() {
		for (Intent intent : AppTestSupport.runAppServices())
			if (DCMSyncRemoteSvrService.class.getName().equals(intent.getComponent().getClassName()))
				syncStarts.add(intent);
	}
}
