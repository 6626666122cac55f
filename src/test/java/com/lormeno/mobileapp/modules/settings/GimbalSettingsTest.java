package com.lormeno.mobileapp.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.Window;
import android.widget.ListView;

import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalEventListActivity;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPvtPlaceListActivity;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * With the SDK on in the app config, the app's settings lead to the SDK's settings, and from them
 * (in a debuggable build) to the private place list and the event list; with the SDK turned off, the
 * private place list is off with the other entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class GimbalSettingsTest {
    private final LoopbackServer sdk;
    private final LoopbackServer backOffice;

    public GimbalSettingsTest() throws Exception {
        sdk = new LoopbackServer();
        backOffice = new LoopbackServer();
    }

    @After
    public void stop() {
        sdk.stop();
        backOffice.stop();
    }

    @Test
    public void theAppSettingsOpenTheSdkSettingsAndThePlacesAndEventsFromThere() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SmartModuleActivity activity = AppTestSupport.startSdkApp(sdk, backOffice);
        AppTestSupport.acceptSdkTerms(activity, sdk, backOffice);

        // the Settings item of the module's menu
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(R.id.options_menu_item_global_settings));
        ShadowLooper.idleMainLooper();
        click(activity, "Location services");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof GimbalSettingsModule);

        click(activity, "Private places");
        assertEquals(GimbalPvtPlaceListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(activity, "Communications log");
        assertEquals(GimbalEventListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the user turns the SDK off (its server deletes the user): the entries are off, the private places too
        sdk.replyTo("/users/5", 200, "");
        click(activity, "Enable location services");
        AppTestSupport.waitUntil(() -> !GimbalSettingsFragment.sGimbalSettingsPref.isEnabled());
        assertFalse(GimbalSettingsFragment.sGimbalSettingsPref.isEnabled());
        assertFalse(ContextPlaceConnectorFactory.get(activity).isMonitoringPlacesWhenAllowed());
        click(activity, "Private places");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Clicks the entry with this title on the settings screen shown. */
    private static void click(SmartModuleActivity activity, String title) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (!(item instanceof PreferenceCategory) && title.equals(((Preference) item).getTitle().toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail(title);
    }
}
