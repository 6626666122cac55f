package com.qualcomm.denali.contextEngineService;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManagerAndroidImpl;
import com.zalsavo.faar.service.util.UserContextProperties;

import java.lang.reflect.Field;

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
}
