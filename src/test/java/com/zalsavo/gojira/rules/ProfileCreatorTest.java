package com.zalsavo.gojira.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;

import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.contextEngineService.VUInferenceEngine;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManagerAndroidImpl;
import com.zalsavo.gojira.engine.query.poi.RecordQuery;
import com.zalsavo.gojira.profile.BatteryStatus;
import com.zalsavo.rules.RuleFileReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Profiles made by the rules from the places the context engine learned from location fixes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCreatorTest {
    static final String RULES = "{\"rules\":["
            + "{\"attribute\":\"Lifestyle\",\"category\":\"Homebody\",\"impact\":0.5,\"minPoints\":3,\"maxRank\":1,\"exclude\":[\"Homebody\"]},"
            + "{\"attribute\":\"Lifestyle\",\"category\":\"Traveler\",\"impact\":0.3,\"minPoints\":10}]}";

    private Application app;
    private DenaliContextEngineService engine;

    @Before
    public void startEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new LocationFactory() {
            @Override
            public LocationManager createLocationManager() {
                return new LocationManagerAndroidImpl(app);
            }
        };
        engine = new DenaliContextEngineService();
        engine.startWithoutService(app);
        onEngine(null);
    }

    @After
    public void stopEngine() {
        engine.stopLooper();
    }

    private void onEngine(final Runnable job) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        engine.runOnDenaliThread(new Runnable() {
            @Override
            public void run() {
                if (job != null) job.run();
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private Profile create(BatteryStatus battery) throws Exception {
        RuleFileReader reader = new RuleFileReader();
        reader.open(new ByteArrayInputStream(RULES.getBytes("UTF-8")));
        return new ProfileCreator(new RecordQuery(engine), reader, battery).createProfile();
    }

    @Test
    public void rulesWeighThePlacesLearnedFromFixes() throws Exception {
        BatteryStatus battery = new BatteryStatus();
        assertNull("no place learned yet", create(battery));

        long time = System.currentTimeMillis() - 24 * 3600000L;
        double[][] fixes = {{37.0, -122.0}, {37.0, -122.0}, {37.0001, -122.0001}, {37.1, -122.1}, {37.0, -122.0}};
        for (double[] fix : fixes) {
            Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setTime(time += 3600000L);
            location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(time));
            shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            onEngine(null);
        }
        onEngine(new Runnable() {
            @Override
            public void run() {
                ((VUInferenceEngine) engine.getPlugin("com.qualcomm.denali.contextEngineService.VUInferenceEngine")).Run();
            }
        });

        ProfileAttribute lifestyle = create(battery).getAttribute("Lifestyle");
        // The most visited place (4 fixes) makes a homebody; no place has the 10 fixes of a
        // traveler, who keeps the share the homebody rule left unclaimed.
        assertEquals(1.0, lifestyle.getCategory("Homebody").getLikelihood(), 1e-9);
        assertEquals(0.5, lifestyle.getCategory("Traveler").getLikelihood(), 1e-9);

        // No profile is made on a low battery that is not charging.
        Intent low = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0);
        battery.onReceive(app, low);
        assertNull(create(battery));
        battery.onReceive(app, low.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertTrue(create(battery) != null);
    }
}
