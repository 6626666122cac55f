package com.lormeno.mobileapp.modules.registration;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.findView;
import static com.lormeno.mobileapp.AppTestSupport.runAppServices;
import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.lists.menulist.MenuListModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** An app that needs registration, from its start: the registration is stored, remembered and edited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class RegistrationModuleTest {

    private final LoopbackServer mServer;

    public RegistrationModuleTest() throws Exception {
        mServer = new LoopbackServer();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private String appConfig() {
        return "{\"applicationConfig\":{\"RegistrationRequired\":1," + SplashScreenModuleTest.THEME + "},"
                + "\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
                + "{\"id\":\"menu\",\"mboid\":\"mb1\",\"dataType\":\"MenuList\"},"
                + "{\"id\":\"reg\",\"mboid\":\"mb2\",\"dataType\":\"Registration\",\"configurl\":\"" + mServer.url() + "reg.json\"}]}";
    }

    private void serveRegistrationConfig() {
        String email = "{\"base\":{\"id\":\"email\",\"datatype\":\"%s\",\"col_name\":\"email\"},\"theme\":{\"width\":1,\"height\":0.1}}";
        mServer.reply(200, "{\"fields\":[{\"col_name\":\"email\",\"datatype\":\"text_email\"}],"
                + "\"dcmOptions\":{\"create\":{\"url\":\"" + mServer.url() + "register\",\"type\":\"POST\"}},\"views\":{"
                + "\"inputView\":{\"theme\":{\"height\":1},\"children\":[" + String.format(email, "TextBox") + "]},"
                + "\"detailView\":{\"theme\":{\"height\":1},\"children\":[" + String.format(email, "TextLabel") + "]}}}");
    }

    private static Fragment shownModule(SmartModuleActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
    }

    @Test
    public void aSubmittedRegistrationIsStoredAndShownFromTheSettings() throws Exception {
        final SmartModuleActivity first = startApp(appConfig());
        serveRegistrationConfig(); // once for the app's front loader, once for the module
        serveRegistrationConfig();
        runAppServices();
        assertEquals(RegistrationModule.class, shownModule(first).getClass());

        findView(first.findViewById(R.id.view_content), EditText.class).setText("ann@example.com");
        mServer.reply(200, "{\"MESSAGE\":\"Welcome\",\"STATUS\":\"Success\",\"GUID\":\"g7\"}");
        shadowOf(first).clickMenuItem(R.id.options_menu_item_reg_submit);
        waitUntil(() -> shownModule(first) instanceof MenuListModule);
        mServer.take();
        mServer.take();
        assertTrue(mServer.take().body.contains("ann@example.com"));

        ArrayList<ContentValues> rows = new ListDataTable(first, "mb2").getContentValues(null, null, null, null);
        assertEquals(1, rows.size());
        assertEquals("g7", rows.get(0).getAsString("guid"));
        assertEquals("ann@example.com", rows.get(0).getAsString("email"));
        assertEquals(MenuListModule.class, shownModule(first).getClass());

        // the next start goes straight to the landing module; its settings open the stored registration
        first.finish();
        SmartModuleActivity next = startApp(appConfig());
        assertEquals(MenuListModule.class, shownModule(next).getClass());
        // the Settings item of the module's menu
        next.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(next).getOptionsMenu().findItem(R.id.options_menu_item_global_settings));
        ShadowLooper.idleMainLooper();
        ListView settings = (ListView) next.getSupportFragmentManager().findFragmentById(R.id.view_content).getView();
        settings.performItemClick(null, 1, settings.getAdapter().getItemId(1));
        serveRegistrationConfig();
        runAppServices();
        assertEquals(RegistrationModule.class, shownModule(next).getClass());
        assertNotNull(findText(next.findViewById(R.id.view_content), "ann@example.com"));

        // its Edit opens the form with the stored values
        shadowOf(next).clickMenuItem(R.id.options_menu_item_reg_edit);
        ShadowLooper.idleMainLooper();
        assertEquals("ann@example.com", findView(next.findViewById(R.id.view_content), EditText.class).getText().toString());
    }

    @Test
    public void aReplyWithoutAMessageStillStoresTheRegistrationAndLeavesTheForm() throws Exception {
        // a registration table of its own: the app's database outlives a test in this process
        final SmartModuleActivity activity = startApp(appConfig().replace("mb2", "mb9"));
        serveRegistrationConfig();
        serveRegistrationConfig();
        runAppServices();

        findView(activity.findViewById(R.id.view_content), EditText.class).setText("bo@example.com");
        mServer.reply(200, "{\"STATUS\":\"Success\",\"GUID\":\"g7\"}");
        shadowOf(activity).clickMenuItem(R.id.options_menu_item_reg_submit);
        waitUntil(() -> shownModule(activity) instanceof MenuListModule);

        assertEquals(MenuListModule.class, shownModule(activity).getClass());
        ArrayList<ContentValues> rows = new ListDataTable(activity, "mb9").getContentValues(null, null, null, null);
        assertEquals("g7", rows.get(0).getAsString("guid"));
    }
}
