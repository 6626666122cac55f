package com.zalsavo.faar.service.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrelix.android.util.SystemWrapper;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.LoopbackServer;
import com.zalsavo.faar.service.RestTemplateFactory;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStoreImpl;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.user.LocalUserService;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The place bubble as ServiceContainer wires it in server mode, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class PlaceBubbleTest {

	private final LoopbackServer server;

	public PlaceBubbleTest() throws Exception {
		server = new LoopbackServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aFixFetchesTheOrganizationPlacesAroundItOnlyWhenMovedFar() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserCache userCache = new UserCache(app);
		User user = new User();
		user.setId(5L);
		userCache.put(user);
		LocalUserService users = new LocalUserService(new ServiceContext(), userCache,
				new UserCredentialsImpl(userCache, "x", "usercontext.local"));
		UrlBuilder urls = new UrlBuilder(server.url());
		urls.setUserService(users);
		PlaceBubbleProcessor bubble = new PlaceBubbleProcessor(urls, new PlaceBubbleCache(app), new PlaceBubbleStore(app),
				new GeoDistance(), new RestGetWorker<PlaceBubble>(new RestTemplateFactory().getRestCall()),
				new KeyValueStoreImpl(app), new SystemWrapper());
		final LinkedBlockingQueue<List<OrganizationPlace>> updates = new LinkedBlockingQueue<List<OrganizationPlace>>();
		bubble.addListener(updates::add);

		server.reply(200, "{\"organizationPlaces\":[{\"id\":7,\"name\":\"Shop\",\"organizationId\":3,"
				+ "\"geoFenceCircle\":{\"location\":{\"latitude\":52.0,\"longitude\":4.0},\"radius\":100}}]}");
		bubble.notifyFix(new LocationFix(52.0, 4.0, 20f, "gps", 1000L));
		LoopbackServer.Request request = server.take();
		assertEquals("GET /users/5/placebubble?latitude=52.0&longitude=4.0", request.method + " " + request.uri);
		List<OrganizationPlace> places = updates.poll(10, TimeUnit.SECONDS);
		assertEquals("Shop", places.get(0).getName());
		assertEquals(100, bubble.getPlace(7L).getGeoFenceCircle().getRadius());

		bubble.notifyFix(new LocationFix(52.01, 4.0, 20f, "gps", 2000L)); // about 1 km: same bubble
		bubble.userDeleted();
		assertNull(bubble.getPlace(7L));
		assertTrue(bubble.getPlaces().isEmpty());
		assertNull("no second request", updates.poll(300, TimeUnit.MILLISECONDS));
	}
}
