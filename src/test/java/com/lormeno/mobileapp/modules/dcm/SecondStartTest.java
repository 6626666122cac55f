package com.lormeno.mobileapp.modules.dcm;

import static com.lormeno.mobileapp.AppTestSupport.findView;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class SecondStartTest {
	private final FlexModuleApp app;

	public SecondStartTest() throws Exception {
		app = new FlexModuleApp();
	}

	@After
	public void stop() {
		app.server.stop();
	}

	static int rows(SmartModuleActivity activity) {
		return findView(activity.findViewById(R.id.view_content), ListView.class).getAdapter().getCount();
	}

	@Test
	public void aSecondStartWhoseRemoteContentIsNotModifiedShowsTheStoredRows() throws Exception {
		String remote = app.config("events").replace("\"sendToServer\"", "\"dataRemotelyHosted\":1,\"sendToServer\"");
		assertEquals(2, rows(app.start(remote, FlexModuleApp.CONTENT)));
		app.activity.finish();
		app.server.replyTo("/events", 304, "");
		app.activity = AppTestSupport.startApp(AppTestSupport.AppConfigResources.config);
		app.runStartedServices();
		// the first start's download, then the second's
		app.server.take("/events");
		app.server.take("/events");
		assertEquals(2, rows(app.activity));
	}
}
