package com.lormeno.mobileapp.modules.dcm;

import static com.lormeno.mobileapp.AppTestSupport.click;
import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.findView;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.modules.settings.SettingsModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A flex module's alerts from the app's start: the alerts item opens the module's alert settings and shows whether alerts
 * are set; a detail view's alert button sets and removes the shown item's alert; the settings item opens the app's settings;
 * a places list's location item tells the user when the entered zip cannot be found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class FlexAlertsMenuTest {
	private final FlexModuleApp app;

	public FlexAlertsMenuTest() throws Exception {
		app = new FlexModuleApp();
	}

	@After
	public void stop() {
		app.server.stop();
	}

	private static int icon(Menu menu) {
		return shadowOf(menu.findItem(R.id.options_menu_item_alert_prefs).getIcon()).getCreatedFromResId();
	}

	@Test
	public void theAlertsItemOpensTheAlertSettingsAndShowsWhetherAlertsAreSet() throws Exception {
		// the events module offers an alert an hour ahead, none chosen
		new CustomAlertPrefs(RuntimeEnvironment.getApplication(), "7", new ConfigJsonCustomAlertData(new JSONObject("{\"alertTimes\":[3600]}"), false))
				.setAlertTimesInSecs(new ArrayList<Long>());
		SmartModuleActivity activity = app.start();
		final Menu menu = shadowOf(activity).getOptionsMenu();
		waitUntil(() -> menu.findItem(R.id.options_menu_item_alert_prefs) != null);
		assertNull(menu.findItem(R.id.options_menu_item_alert_item_toggle_on));
		assertEquals(R.drawable.ic_alert_off, icon(menu));

		shadowOf(activity).clickMenuItem(R.id.options_menu_item_alert_prefs);
		ShadowLooper.idleMainLooper();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		settings.getListView().performItemClick(null, 0, 0);
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(); // the menu is built again
		assertEquals(R.drawable.ic_alert_on, icon(menu));
	}

	@Test
	public void theDetailViewsAlertButtonTogglesTheShownItemsAlert() {
		SmartModuleActivity activity = app.start(app.config("events").replace("\"detailView\":{\"theme\":{\"height\":1}}",
				"\"detailView\":{\"theme\":{\"height\":1},\"children\":[{\"base\":{\"datatype\":\"btn_customalert\",\"displayText\":\"Alert\"},"
						+ "\"theme\":{\"width\":0.5,\"height\":0.1}}]}"), FlexModuleApp.CONTENT);
		ListView rows = findView(activity.findViewById(R.id.view_content), ListView.class);
		rows.performItemClick(rows.getChildAt(1), 1, 1); // Rock day (g2)
		ShadowLooper.idleMainLooper();
		TextView alert = findText(activity.findViewById(R.id.view_content), "Alert");
		CustomAlertManager alerts = CustomAlertManager.getInstance(activity);
		click(alert);
		assertEquals(Collections.singleton("g2"), alerts.getActiveAlerts("7"));
		click(alert);
		assertEquals(Collections.emptySet(), alerts.getActiveAlerts("7"));
	}

	@Test
	public void aPlaceFartherThanTheMaxDistanceStillOpensItsDetailView() {
		String config = app.config("events").replace("{\"col_name\":\"title\"}", "{\"col_name\":\"title\"},{\"col_name\":\"Latitude\"},{\"col_name\":\"Longitude\"}")
				.replace("\"dcmOptions\":{", "\"dcmOptions\":{\"dcmType\":\"LocationsList\",").replace("\"retrieve\":{", "\"retrieve\":{\"maxDistanceMiles\":5,")
				.replace("\"detailView\":{\"theme\":{\"height\":1}}", "\"detailView\":{\"theme\":{\"height\":1},\"children\":[{\"base\":"
						+ "{\"datatype\":\"btn_customalert\",\"displayText\":\"Alert\"},\"theme\":{\"width\":0.5,\"height\":0.1}}]}");
		SmartModuleActivity activity = app.start(config, "<content><items><item guid=\"g1\"><title>Town hall</title>"
				+ "<Latitude>52.5</Latitude><Longitude>13.4</Longitude></item></items></content>");
		ListView rows = findView(activity.findViewById(R.id.view_content), ListView.class);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		assertNotNull(findText(activity.findViewById(R.id.view_content), "Alert"));
	}

	/** A geocoder that finds no place, at once (the framework's own waits for a location service that tests lack). */
	@Implements(Geocoder.class)
	public static class NoPlaceGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			return new ArrayList<Address>();
		}
	}

	@Test
	@Config(shadows = NoPlaceGeocoder.class)
	public void aPlacesListTellsTheUserWhenTheEnteredZipCannotBeFound() throws Exception {
		String config = app.config("events").replace("\"dcmOptions\":{", "\"dcmOptions\":{\"dcmType\":\"LocationsList\",");
		SmartModuleActivity activity = app.start(config, FlexModuleApp.CONTENT);
		final Menu menu = shadowOf(activity).getOptionsMenu();
		waitUntil(() -> menu.findItem(R.id.options_menu_item_flex_loc_settings) != null);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.options_menu_item_flex_loc_settings));
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.LocSettingsDlg_UseZip_RadioId)).setChecked(true);
		((EditText) dialog.findViewById(R.id.LocSettingsDlg_EnterZip_EdTextId)).setText("99999");
		dialog.findViewById(R.id.LocSettingsDlg_OK_BtnId).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.locating_failed_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSettingsItemOpensTheSettings() throws Exception {
		SmartModuleActivity activity = app.start();
		final Menu menu = shadowOf(activity).getOptionsMenu();
		waitUntil(() -> menu.findItem(R.id.options_menu_item_global_settings) != null);
		MenuItem settings = menu.findItem(R.id.options_menu_item_global_settings);
		assertEquals("Settings", settings.getTitle().toString());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, settings);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof SettingsModule);
	}
}
