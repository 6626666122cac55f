package com.lormeno.mobileapp.components.gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new user accepts the app's opt-in terms, which show below the action bar, and the SDK registers the user and the app with its server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class GimbalOptInTest {
    private final LoopbackServer sdk;
    private final LoopbackServer backOffice;

    public GimbalOptInTest() throws Exception {
        sdk = new LoopbackServer();
        backOffice = new LoopbackServer();
    }

    @After
    public void stop() {
        sdk.stop();
        backOffice.stop();
    }

    @Test
    public void theLandingModuleShowsTheTermsOnceAndSubmitTurnsTheSdkOn() throws Exception {
        SmartModuleActivity activity = AppTestSupport.startSdkApp(sdk, backOffice);
        View terms = AppTestSupport.showSdkTerms(activity, backOffice);
        // the terms start below the action bar
        AppTestSupport.assertBelowTheBar(activity, terms);
        AppTestSupport.agreeToSdkTerms(terms, sdk);

        LoopbackServer.Request user = sdk.take();
        assertEquals("POST /users", user.method + " " + user.uri);
        LoopbackServer.Request app = sdk.take();
        assertEquals("POST /users/5/application", app.method + " " + app.uri);
        assertTrue(app.body, app.body.contains("\"customOptIn\":true"));
        assertEquals("Status 0: Enabled", activity.mGimbalMgr.getGimbalStatus());
        // the choice is taken: the terms are gone and are not offered again
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(GimbalOptInView.GIMBAL_OPTIN_TAG));
        assertTrue(GimbalPrefs.isOneShotEnableGimbalTaken(activity));
    }
}
