package com.lormeno.mobileapp.modules.dcm;

import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.Window;
import android.widget.EditText;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class KeywordSearchTest {
	private final FlexModuleApp app;

	public KeywordSearchTest() throws Exception {
		app = new FlexModuleApp();
	}

	@After
	public void stop() {
		app.server.stop();
	}

	@Test
	public void searchListsTheStoredKeywordsAndFiltersThemAsTyped() {
		SmartModuleActivity activity = app.start();
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.options_menu_item_list_search).setTitle("Search"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		final ListView list = (ListView) dialog.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());

		((EditText) dialog.findViewById(R.id.SearchRefineDlg_Keyword_EdTextId)).setText("ro");
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
	}
}
