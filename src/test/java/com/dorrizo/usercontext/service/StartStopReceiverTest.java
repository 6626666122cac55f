package com.dorrizo.usercontext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalsavo.faar.service.util.UserContextProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Boot starts the context service by its configured action within this package; shutdown stops
 * it; other broadcasts are ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartStopReceiverTest {

    @Test
    public void bootStartsAndShutdownStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        UserContextServiceStartStopReceiver receiver = new UserContextServiceStartStopReceiver();
        String action = new UserContextProperties(app).getContextServiceAction();

        receiver.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(shadow.getNextStartedService());

        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadow.getNextStartedService();
        assertEquals(action, started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());

        receiver.onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(action, shadow.getNextStoppedService().getAction());
    }
}
