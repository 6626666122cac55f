package com.lormeno.mobileapp.modules.dcm;

import static com.lormeno.mobileapp.AppTestSupport.findView;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.Window;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowLooper;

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
	public void searchListsTheStoredKeywordsFiltersThemAsTypedAndFiltersTheList() {
		SmartModuleActivity activity = app.start();
		ListView rows = findView(activity.findViewById(R.id.view_content), ListView.class);
		assertEquals(2, rows.getAdapter().getCount());
		AlertDialog dialog = search(activity);
		final ListView list = (ListView) dialog.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());

		((EditText) dialog.findViewById(R.id.SearchRefineDlg_Keyword_EdTextId)).setText("ro");
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());

		// choosing "rock" lists the rock day only, clearing the choice lists both again
		findView(list.getAdapter().getView(0, null, list), CheckBox.class).setChecked(true);
		dialog.findViewById(R.id.SearchRefineDlg_OK_BtnId).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Rock day", ((ContentValues) rows.getAdapter().getItem(0)).getAsString("title"));
		dialog = search(activity);
		waitUntil(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).getAdapter().getCount() == 3);
		dialog.findViewById(R.id.SearchRefineDlg_Clear_BtnId).performClick();
		dialog.findViewById(R.id.SearchRefineDlg_OK_BtnId).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, rows.getAdapter().getCount());
	}

	private static AlertDialog search(SmartModuleActivity activity) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.options_menu_item_list_search).setTitle("Search"));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
