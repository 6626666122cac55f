package com.lormeno.mobileapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.components.gimbal.GimbalPrefs;
import com.zalsavo.faar.service.LoopbackServer;
import com.zalsavo.faar.service.ServerWiring;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start registers for push with the config's GCM sender: the registration id reaches the
 * back office, and the SDK, turned on by the user before, registers it with its server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class PushRegistrationTest {
    private final LoopbackServer sdk;
    private final LoopbackServer backOffice;

    public PushRegistrationTest() throws Exception {
        sdk = new LoopbackServer();
        backOffice = new LoopbackServer();
    }

    @After
    public void stop() {
        sdk.stop();
        backOffice.stop();
    }

    @Test
    public void theStartRegistersWithTheBackOfficeAndTheSdkServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ServerWiring(sdk).registerApplication();
        GimbalPrefs.setGimbalServicesEnabled(app, true);
        AppTestSupport.startSdkApp(sdk, backOffice);
        // the receiver hands the registration to GCMIntentService, which runs as the device would run it
        for (Intent started : AppTestSupport.runAppServices()) {
            if (started.getComponent() != null && GCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
            }
        }

        String id = GoogleCloudMessaging.getInstance(app).register("4711");
        assertEquals(id, GCMRegistrar.getRegistrationId(app));
        assertEquals(id, SmartAppCredentials.sGCMRegistrationId);
        LoopbackServer.Request device = backOffice.take("/device");
        assertTrue(device.body, device.body.contains("\"deviceId\":\"" + id + "\""));
        LoopbackServer.Request push = sdk.take("/users/5/push");
        assertTrue(push.body, push.body.contains("\"pushToken\":\"" + id + "\""));
    }
}
