package com.lormeno.mobileapp.modules.dcm;

import static org.junit.Assert.assertEquals;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.SmartApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class EmptyFlexListTest {
	private final FlexModuleApp app;

	public EmptyFlexListTest() throws Exception {
		app = new FlexModuleApp();
	}

	@After
	public void stop() {
		app.server.stop();
	}

	@Test
	public void anEmptyListWithoutAnEmptyListViewShowsAsAnEmptyList() {
		String config = app.config("events").replace(",\"emptyListView\":{\"theme\":{\"height\":1}}", "");
		assertEquals(0, SecondStartTest.rows(app.start(config, "<content><items></items></content>")));
	}
}
