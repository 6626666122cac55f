package com.qualcomm.denali.contextEngineService;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManagerAndroidImpl;
import com.zalsavo.faar.service.util.UserContextProperties;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * For engine tests without the SDK service: the engine takes its fixes from the SDK's location
 * stack once that service is bound. These tests leave it unbound and have the position logger
 * listen to the platform's location manager, whose fixes the tests simulate.
 */
public final class PlatformFixes {
    /** Before the engine starts: the SDK service cannot be bound. */
    public static void noSdkService(Application app) {
        shadowOf(app).declareActionUnbindable(new UserContextProperties(app).getContextServiceAction());
    }

    /** On the engine thread, after it started. */
    public static void use(DenaliContextEngineService engine, Application app) {
        try {
            PositionLogger logger = (PositionLogger) engine.getPlugin(PositionLogger.class.getName());
            logger.removeUpdates();
            Field manager = PositionLogger.class.getDeclaredField("locationManager");
            manager.setAccessible(true);
            manager.set(logger, new LocationManagerAndroidImpl(app));
            logger.requestUpdates();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the job on the engine thread after everything queued there before it. */
    public static void onEngine(DenaliContextEngineService engine, final Runnable job) throws InterruptedException {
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

    /**
     * A day of hourly platform fixes, four at one place and one about 14 km off, then the
     * inference engine's run over them.
     */
    public static void learnPlaces(Application app, final DenaliContextEngineService engine) throws InterruptedException {
        long time = System.currentTimeMillis() - 24 * 3600000L;
        double[][] fixes = {{37.0, -122.0}, {37.0, -122.0}, {37.0001, -122.0001}, {37.1, -122.1}, {37.0, -122.0}};
        for (double[] fix : fixes) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setTime(time += 3600000L);
            location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(time));
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            onEngine(engine, null);
        }
        onEngine(engine, new Runnable() {
            @Override
            public void run() {
                ((VUInferenceEngine) engine.getPlugin(VUInferenceEngine.class.getName())).Run();
            }
        });
    }
}
