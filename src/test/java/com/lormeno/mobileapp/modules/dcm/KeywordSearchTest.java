package com.lormeno.mobileapp.modules.dcm;

import static com.lormeno.mobileapp.AppTestSupport.click;
import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.findView;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ContentValues;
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
		// each row has a search button
		String label = "\"col_name\":\"title\"},\"theme\":{\"width\":1,\"height\":0.1}}";
		SmartModuleActivity activity = app.start(app.config("events").replace(label, label
				+ ",{\"base\":{\"datatype\":\"btn_search\",\"displayText\":\"Search\"},\"theme\":{\"width\":0.3,\"height\":0.1}}"), FlexModuleApp.CONTENT);
		ListView rows = findView(activity.findViewById(R.id.view_content), ListView.class);
		assertEquals(2, rows.getAdapter().getCount());
		AlertDialog dialog = search(rows);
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
		dialog = search(rows);
		waitUntil(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).getAdapter().getCount() == 3);
		dialog.findViewById(R.id.SearchRefineDlg_Clear_BtnId).performClick();
		dialog.findViewById(R.id.SearchRefineDlg_OK_BtnId).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, rows.getAdapter().getCount());
	}

	/** Taps the first row's search button. */
	private static AlertDialog search(ListView rows) {
		click(findText(rows.getChildAt(0), "Search"));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
