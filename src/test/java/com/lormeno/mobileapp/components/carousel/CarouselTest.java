package com.lormeno.mobileapp.components.carousel;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.findView;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.FlexModuleApp;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page whose canvas has a ToolCarousel shows the carousel of its module's items in its own block. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class CarouselTest {
	private final FlexModuleApp app;
	private final String appConfig;

	public CarouselTest() throws Exception {
		app = new FlexModuleApp();
		String u = app.server.url();
		appConfig = "{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},\"appFeatures\":{\"standAloneMode\":true},"
				+ "\"modules\":[{\"id\":\"home\",\"mboid\":\"1\",\"dataType\":\"RESTPage\"},"
				+ "{\"id\":\"news\",\"mboid\":\"8\",\"dataType\":\"FlexModule\",\"configurl\":\"" + u + "news.json\"}],"
				+ "\"pages\":[{\"pageId\":\"home\",\"dataType\":\"RESTPage\",\"configUrl\":\"" + u + "page\"}]}";
	}

	@After
	public void stop() {
		app.server.stop();
	}

	@Test
	public void theCarouselShowsItsItemsBesideThePageAndATapOpensTheItemsModule() {
		app.server.replyTo("/page", 200, "{\"components\":[{\"componentId\":\"top\",\"componentType\":\"detail view\","
				+ "\"componentTheme\":{\"width\":1,\"height\":1},\"componentViews\":{\"theme\":{\"height\":1},\"children\":["
				+ "{\"base\":{\"datatype\":\"TextLabel\",\"displayText\":\"Headlines\"},\"theme\":{\"width\":1,\"height\":0.1}},"
				+ "{\"base\":{\"datatype\":\"ToolCarousel\",\"id\":\"news\"},\"theme\":{\"width\":1,\"height\":0.5,\"positionY\":0.1}}]}}]}");
		app.server.replyTo("/news.json", 200, app.config("news"));
		app.server.replyTo("/news", 200, FlexModuleApp.CONTENT);
		final SmartModuleActivity activity = app.activity = AppTestSupport.startApp(appConfig);
		final View content = activity.findViewById(R.id.view_content);
		waitUntil(() -> {
			app.runStartedServices();
			return findView(content, ViewPager.class) != null;
		});
		ViewPager pager = findView(content, ViewPager.class);
		assertNotNull(pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(findText(pager, "Jazz night"));
		// in its own block, beside the page component's label
		assertNotNull(findText(content, "Headlines"));

		// each page is the item's canvas under a tap overlay
		ViewGroup page = (ViewGroup) pager.getChildAt(0);
		page.getChildAt(page.getChildCount() - 1).performClick();
		waitUntil(() -> {
			app.runStartedServices();
			return activity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof FlexModule;
		});
		FlexModule opened = (FlexModule) activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
		assertEquals("g1", opened.getArguments().getString("key_guid"));
	}
}
