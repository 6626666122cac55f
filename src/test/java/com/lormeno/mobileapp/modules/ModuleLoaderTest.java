package com.lormeno.mobileapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The loader fetches a module's config from the content server before it builds the module. */
@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {

    private HttpServer mServer;

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    /** Starts the app whose first module (a registration form) has its config on a loopback server. */
    private SmartModuleActivity startWithServedConfig(final int status, final String body) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/reg.json", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        ActivityController<SmartModuleActivity> controller = Robolectric.buildActivity(SmartModuleActivity.class).create();
        SmartModuleActivity activity = controller.get();
        AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(activity);
        prefs.saveAppConfigJsonToPrefs("{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},\"appFeatures\":{\"standAloneMode\":true},"
                + "\"modules\":[{\"id\":\"reg\",\"mboid\":\"mb2\",\"dataType\":\"Registration\",\"configurl\":\"http://127.0.0.1:"
                + mServer.getAddress().getPort() + "/reg.json\"}]}");
        ConfigJsonModulesTable.getInstance(activity).storeModules(prefs.getAppConfigDataFromPrefs().modulesConfigData);
        controller.start().resume();
        ShadowLooper.idleMainLooper();

        // the download service runs as the app would run it
        Intent download;
        while ((download = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            if (ConfigDownloadService.class.getName().equals(download.getComponent().getClassName())) {
                Robolectric.buildIntentService(ConfigDownloadService.class, download).create().handleIntent();
            }
        }
        ShadowLooper.idleMainLooper();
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
}
