package com.lormeno.mobileapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The loader fetches a module's config from the content server before it builds the module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.AppConfigResources.class)
public class ModuleLoaderTest {

    private LoopbackServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Starts the app whose first module (a registration form) has its config on a loopback server. */
    private SmartModuleActivity startWithServedConfig(final int status, final String body) throws Exception {
        mServer = new LoopbackServer();
        mServer.replyTo("/reg.json", status, body);
        SmartModuleActivity activity = AppTestSupport.startApp("{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},"
                + "\"appFeatures\":{\"standAloneMode\":true},"
                + "\"modules\":[{\"id\":\"reg\",\"mboid\":\"mb2\",\"dataType\":\"Registration\",\"configurl\":\"" + mServer.url() + "reg.json\"}]}");

        // the download service runs as the app would run it
        AppTestSupport.runAppServices();
        return activity;
    }

    @Test
    public void theServedConfigIsStoredAndTheModuleShownWithItsContentTable() throws Exception {
        String config = "{\"fields\":[{\"col_name\":\"email\",\"datatype\":\"text_email\"}]}";
        SmartModuleActivity activity = startWithServedConfig(200, config);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        assertEquals(RegistrationModule.class, shown.getClass());
        assertEquals(config, ModuleConfigJsonPrefs.getInstance(activity).getModuleConfigJsonString("mb2"));
        assertTrue(new ListDataTable(activity, "mb2").containsColumn("email"));
    }

    @Test
    public void aFailedDownloadShowsNoModuleAndLetsItBeStartedAgain() throws Exception {
        SmartModuleActivity activity = startWithServedConfig(500, "down");

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        assertEquals("SplashScreenModule", shown.getClass().getSimpleName());
        assertNull(activity.getCurrentModule());
    }

    @Test
    public void aServedConfigWithoutFieldsShowsNoModuleAndNoWaitDialog() throws Exception {
        SmartModuleActivity activity = startWithServedConfig(200, "{}");

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        assertEquals("SplashScreenModule", shown.getClass().getSimpleName());
        assertNull(activity.getCurrentModule());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
