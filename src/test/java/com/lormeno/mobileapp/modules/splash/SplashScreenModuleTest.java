package com.lormeno.mobileapp.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.authentication.AuthenticationModule;
import com.lormeno.mobileapp.modules.lists.menulist.MenuListModule;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The splash screen picks the app's first screen by the config's rules and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.AppConfigResources.class)
public class SplashScreenModuleTest {

    public static final String THEME = "\"appTheme\":{\"navBarColorBg\":\"#1E3A5F\",\"navBarColorText\":\"#FFFFFF\",\"tabBarColorBg\":\"#1E3A5F\"}";
    private static final String MODULES = "\"modules\":["
            + "{\"id\":\"menu\",\"mboid\":\"mb1\",\"dataType\":\"MenuList\",\"displayName\":\"Menu\"},"
            + "{\"id\":\"reg\",\"mboid\":\"mb2\",\"dataType\":\"Registration\",\"displayName\":\"Sign up\"},"
            + "{\"id\":\"auth\",\"mboid\":\"mb3\",\"dataType\":\"Authentication\",\"authType\":\"websession\",\"authUrl\":\"http://127.0.0.1:9/login\"}]";

    /** Starts the app with this application config and returns the module shown after the splash. */
    private static Fragment firstScreen(String applicationConfig) {
        ModuleConfigJsonPrefs moduleConfigs = ModuleConfigJsonPrefs.getInstance(RuntimeEnvironment.getApplication());
        moduleConfigs.saveModuleConfigJsonString("mb1", "{\"views\":{\"listView\":{\"children\":[]}}}");
        moduleConfigs.saveModuleConfigJsonString("mb2", "{\"fields\":[{\"col_name\":\"email\",\"datatype\":\"text_email\"}]}");
        moduleConfigs.saveModuleConfigJsonString("mb3", "{}");
        SmartModuleActivity activity = AppTestSupport.startApp("{\"applicationConfig\":{" + applicationConfig + "," + THEME + "},"
                + "\"appFeatures\":{\"standAloneMode\":true}," + MODULES + "}");
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
    }

    @Test
    public void withoutRulesTheDefaultLandingModuleComesFirst() {
        Fragment first = firstScreen("\"RegistrationRequired\":0,\"AccessRestricted\":0");
        assertEquals(MenuListModule.class, first.getClass());
        assertTrue(first.getArguments().getBoolean(SplashScreenModule.KEY_LAUNCH_FROM_SPLASH_SCREEN));
    }

    @Test
    public void anAppNeedingRegistrationStartsWithItsRegistrationModule() {
        assertEquals(RegistrationModule.class, firstScreen("\"RegistrationRequired\":1").getClass());
    }

    @Test
    public void anAccessRestrictedAppStartsWithItsAuthenticationModule() {
        assertEquals(AuthenticationModule.class,
                firstScreen("\"AccessRestricted\":1,\"AccessRestrictedModuleId\":\"auth\"").getClass());
    }

    @Test
    public void anInstructionalModuleMissingFromTheModulesStillLeadsToTheLandingModule() {
        // the instructional module id names no module of the config; the device is online
        assertEquals(MenuListModule.class, firstScreen("\"RegistrationRequired\":0,\"instructionalModuleID\":\"nosuch\"").getClass());
    }
}
