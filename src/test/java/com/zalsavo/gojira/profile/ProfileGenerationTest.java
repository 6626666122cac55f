package com.zalsavo.gojira.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.fenrirel.profile.ProfileAttribute;
import com.fenrirel.profileengine.ProfileEngine;
import com.fenrirel.profileengine.ProfileListener;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.contextEngineService.PlatformFixes;
import com.ralrelix.android.battery.BatteryMonitor;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.zalsavo.faar.jobs.profile.ProfileGenerationJob;
import com.zalsavo.faar.service.profile.ClientProfileProcessor;
import com.zalsavo.faar.service.profile.ProfileMapper;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.zalsavo.gojira.rules.RuleEnginePrefs;
import com.zalsavo.gojira.rules.RulesFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The profile generation job: rules run over the places the context engine learned from location
 * fixes, through the profile manager, service and engine as ServiceContainer wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileGenerationTest {
    static final String RULES = "{\"rules\":["
            + "{\"attribute\":\"Lifestyle\",\"category\":\"Homebody\",\"impact\":0.5,\"minPoints\":3,\"maxRank\":1,\"exclude\":[\"Homebody\"]},"
            + "{\"attribute\":\"Lifestyle\",\"category\":\"Traveler\",\"impact\":0.3,\"minPoints\":10}]}";

    private Application app;
    private DenaliConnector connector;
    private DenaliContextEngineService engine;

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stored profile is encrypted with a key from the device id, which a device always has.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5d3c2b1a");
        PlatformFixes.noSdkService(app);
        connector = new DenaliConnector(app);
        connector.initialize(app);
        engine = connector.waitForService();
        onEngine(new Runnable() {
            @Override
            public void run() {
                PlatformFixes.use(engine, app);
            }
        });
    }

    @After
    public void stopEngine() throws Exception {
        engine.stopLooper();
        Field service = DenaliConnector.class.getDeclaredField("service");
        service.setAccessible(true);
        service.set(null, null);
    }

    private void onEngine(final Runnable job) throws InterruptedException {
        PlatformFixes.onEngine(engine, job);
    }


    @Test
    public void profileIsMadeFromLearnedPlacesStoredAndAnnounced() throws Exception {
        RuleEnginePrefs prefs = new RuleEnginePrefs(app);
        RulesFileManager files = new RulesFileManager(app, prefs);
        FileOutputStream out = app.openFileOutput("externalrule", Context.MODE_PRIVATE);
        out.write(RULES.getBytes("UTF-8"));
        out.close();
        files.useExternalRules(app.getFileStreamPath("externalrule").getAbsolutePath());

        BatteryStatus battery = new BatteryStatus();
        ProfileManager manager = new ProfileManager(app, files, connector);
        manager.setProfileContext(battery);
        ClientProfileProcessor service = new ClientProfileProcessor(new ProfileMapper(), manager, connector);
        manager.setListener(service);
        ProfileEngineImpl profileEngine = new ProfileEngineImpl(files, service);
        service.setProfileEngine(profileEngine);
        final int[] announced = {0};
        profileEngine.addProfileListener(new ProfileListener() {
            @Override
            public void onProfileUpdated(ProfileEngine engine) {
                announced[0]++;
            }
        });
        ProfileGenerationJob job = new ProfileGenerationJob(new PreferencesHelper(app.getSharedPreferences("jobs", 0)),
                new TimeHelper(), new BatteryMonitor(app), service);

        job.execute();
        assertNull("collection is off", profileEngine.getProfile());
        service.enableCollection();
        PlatformFixes.learnPlaces(app, engine);
        job.execute();

        // The most visited place (4 fixes) makes a homebody; no place has the 10 fixes of a
        // traveler, who keeps the share the homebody rule left unclaimed.
        ProfileAttribute lifestyle = service.getProfile().getAttribute("Lifestyle");
        assertEquals(1.0, lifestyle.getCategory("Homebody").getLikelihood(), 1e-9);
        assertEquals(0.5, lifestyle.getCategory("Traveler").getLikelihood(), 1e-9);
        assertEquals(1, announced[0]);
        // Stored encrypted, and read back after a restart.
        assertEquals(0.5, new ProfileManager(app, files, connector).getProfile().getAttribute("Lifestyle")
                .getCategory("Traveler").getLikelihood(), 1e-9);

        // No new profile on a low battery that is not charging.
        battery.onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        job.execute();
        assertEquals(1, announced[0]);

        service.disableAndClear();
        assertNull(service.getProfile());
    }
}
