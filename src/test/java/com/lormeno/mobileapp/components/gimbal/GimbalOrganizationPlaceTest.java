package com.lormeno.mobileapp.components.gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new user's first location cycle fetches the organization's places, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class GimbalOrganizationPlaceTest {
    /**
     * Right after the opt-in, with no private place, the SDK asks for a fix, fetches the places
     * around it and, the device being at the organization's shop, shows the shop's content.
     */
    @Test
    public void aFixAfterTheOptInFetchesTheOrganizationsPlacesAndShowsTheirContent() throws Exception {
        LoopbackServer sdk = new LoopbackServer();
        LoopbackServer backOffice = new LoopbackServer();
        SmartModuleActivity activity = AppTestSupport.startSdkApp(sdk, backOffice);
        sdk.replyTo("/users/5/placebubble", 200, "{\"organizationPlaces\":[{\"id\":7,\"organizationId\":3,\"name\":\"Shop\","
                + "\"geoFenceCircle\":{\"location\":{\"latitude\":52.0,\"longitude\":4.0},\"radius\":100}}]}");
        sdk.replyTo("/users/5/content/search", 200, "[{\"uuid\":\"u1\",\"campaignId\":\"c1\",\"title\":\"Welcome to the shop\"}]");
        AppTestSupport.acceptSdkTerms(activity, sdk, backOffice);

        AppTestSupport.simulateFix(activity, 52.0, 4.0);
        assertEquals("/users/5/placebubble?latitude=52.0&longitude=4.0", AppTestSupport.take(sdk, "/users/5/placebubble").uri);
        // the shop's place event asks for its content
        String placeEvent = AppTestSupport.take(sdk, "/users/5/content/search").body;
        assertTrue(placeEvent, placeEvent.contains("\"placeId\":7") && placeEvent.contains("\"AT\""));
        // waits past other dialogs, such as a "Loading" one that a slow machine may still show
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Welcome to the shop".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        sdk.stop();
        backOffice.stop();

        assertEquals("Welcome to the shop", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
