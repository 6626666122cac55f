package com.zalsavo.faar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalsavo.faar.service.user.organization.OrganizationServiceTest.credentials;

import com.ralrelix.android.util.SystemWrapper;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.bubble.PlaceBubbleCache;
import com.zalsavo.faar.service.bubble.PlaceBubbleProcessor;
import com.zalsavo.faar.service.bubble.PlaceBubbleStore;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStoreImpl;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SdkServer;

/** The SDK's user, application and place bubble requests against the SDK server stand-in of stubs/standin. */
@RunWith(RobolectricTestRunner.class)
public class SdkStandInTest {
    private SdkServer server;

    @Before
    public void start() throws Exception {
        server = new SdkServer(0, new File("stubs/standin/sdk-server.json"));
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theUserAndTheAppRegisterAndTheOrganizationsPlacesAroundTheDeviceComeDown() throws Exception {
        final ServerWiring wiring = new ServerWiring(server.url());
        wiring.userCache.clear();
        wiring.users.addCredentialListener(wiring.auth);
        User user = new Result<User>() {{ wiring.users.register(this); }}.await().value;
        assertEquals(Long.valueOf(1), user.getId());

        // an api key of another organization's app is refused as bad credentials
        assertEquals(Integer.valueOf(10000),
                new Result<ApplicationCredentials>() {{ wiring.organizations.register(credentials("other-api-key"), this); }}.await().code);
        new Result<ApplicationCredentials>() {{ wiring.organizations.register(credentials("demo-api-key"), this); }}.await();
        assertEquals(3L, wiring.organizations.getOrganizationId());
        assertTrue(wiring.organizations.hasSubscriptionPermission());

        PlaceBubbleProcessor bubble = new PlaceBubbleProcessor(wiring.urls, new PlaceBubbleCache(wiring.app),
                new PlaceBubbleStore(wiring.app), new GeoDistance(), new RestGetWorker<PlaceBubble>(wiring.restCall),
                new KeyValueStoreImpl(wiring.app), new SystemWrapper());
        LinkedBlockingQueue<List<OrganizationPlace>> updates = new LinkedBlockingQueue<List<OrganizationPlace>>();
        bubble.addListener(updates::add);
        bubble.notifyFix(new LocationFix(52.0, 4.0, 20f, "gps", 1000L));
        List<String> names = new ArrayList<String>();
        for (OrganizationPlace place : updates.poll(10, TimeUnit.SECONDS)) {
            names.add(place.getName());
        }
        // the organization's places within the bubble; not its place 30 km off, nor another organization's
        assertEquals("[Shop, Market]", names.toString());
        assertEquals(100, bubble.getPlace(7L).getGeoFenceCircle().getRadius());
    }
}
