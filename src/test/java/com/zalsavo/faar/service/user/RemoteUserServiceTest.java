package com.zalsavo.faar.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrelix.android.util.SystemWrapper;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.LoopbackServer;
import com.zalsavo.faar.service.Result;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredentialsImpl;
import com.zalsavo.faar.service.util.privateapi.UrlParser;
import com.dorrizo.usercontext.internal.TimeZonePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/** The user service as ServiceContainer wires it in server mode, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUserServiceTest {
    private LoopbackServer server;
    private UserCache userCache;
    private RemoteUserService users;
    private final List<String> events = new ArrayList<String>();
    private TimeZone zone;

    @Before
    public void wire() throws Exception {
        zone = TimeZone.getDefault();
        server = new LoopbackServer();
        Context app = RuntimeEnvironment.getApplication();
        userCache = new UserCache(app);
        UserCredentialsImpl credentials = new UserCredentialsImpl(userCache, UUID.randomUUID().toString(), "usercontext.local");
        UserAgentBuilder userAgent = new UserAgentBuilder(app);
        UrlParser parser = new UrlParser(server.url());
        FaarAuthHttpClientFactory auth = new FaarAuthHttpClientFactory(parser.getHost(), parser.getPort(), credentials);
        UrlBuilder urls = new UrlBuilder(server.url());
        TimeZonePreferences timeZones = new TimeZonePreferences(app, new SystemWrapper());
        users = new RemoteUserService(new RestTemplateWrapperFactoryImpl(auth.getHttpClient(), userAgent).getRestCall(),
                userCache, urls, credentials, timeZones, new SystemWrapper(), new TimeZoneChangeLimiter(timeZones, new SystemWrapper()));
        users.addCredentialListener(auth);
        urls.setUserService(users);
        userAgent.setUserProcessor(users);
        users.addListener(new UserDeletionListener() {
            @Override
            public void userDeleted() {
                events.add("deleted, cached user " + userCache.get());
            }
        });
    }

    @After
    public void stop() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void registersAnonymousUserAndSignsLaterCallsWithItsCredential() throws Exception {
        server.reply(200, "{\"id\":42,\"email\":\"someone@usercontext.local\",\"role\":\"ANONYMOUS\"}");
        User user = new Result<User>() {{ users.register(this); }}.await().value;

        LoopbackServer.Request post = server.take();
        assertEquals("POST /users", post.method + " " + post.uri);
        assertTrue(post.body, post.body.contains("\"role\":\"ANONYMOUS\""));
        assertTrue(post.body, post.body.matches(".*\"email\":\"[0-9a-f-]{36}@usercontext.local\".*"));
        assertEquals(Long.valueOf(42), user.getId());
        assertTrue(users.isRegistered());
        String password = userCache.get().getPassword();
        assertNotNull(password);

        // A new device zone is sent once, signed with the registered user's credential.
        TimeZone.setDefault(TimeZone.getTimeZone(zone.getID().equals("Asia/Tokyo") ? "Europe/Paris" : "Asia/Tokyo"));
        server.reply(200, "");
        users.updateTimeZone();
        LoopbackServer.Request put = server.take();
        assertEquals("PUT /users/42/timezone", put.method + " " + put.uri);
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                ("someone@usercontext.local:" + password).getBytes(StandardCharsets.UTF_8));
        assertEquals(basic, put.headers.getFirst("Authorization"));
        assertTrue(put.headers.getFirst("User-Agent"), put.headers.getFirst("User-Agent").contains("user-id/42"));
    }

    @Test
    public void deletionClearsTheUserOnlyWhenTheServerLetItGo() throws Exception {
        User user = new User();
        user.setId(7L);
        user.setEmail("u@usercontext.local");
        user.setPassword("p");
        user.setRole("ANONYMOUS");
        userCache.put(user);

        server.reply(500, "{}");
        assertEquals(Integer.valueOf(10001), new Result<Void>() {{ users.unregister(this); }}.await().code);
        LoopbackServer.Request delete = server.take();
        assertEquals("DELETE /users/7", delete.method + " " + delete.uri);
        assertTrue(users.isRegistered());
        assertTrue(events.isEmpty());

        server.reply(404, "");
        Result<Void> gone = new Result<Void>() {{ users.unregister(this); }}.await();
        assertNull(gone.code);
        assertFalse(users.isRegistered());
        assertEquals("[deleted, cached user null]", events.toString());
    }

    @Test
    public void timeZoneChangesAreLimitedToThreeInSixHours() {
        Context app = RuntimeEnvironment.getApplication();
        TimeZoneChangeLimiter limiter = new TimeZoneChangeLimiter(new TimeZonePreferences(app, new SystemWrapper()), new SystemWrapper());
        assertTrue(limiter.isUpdateAllowed());
        assertTrue(limiter.isUpdateAllowed());
        assertTrue(limiter.isUpdateAllowed());
        assertFalse(limiter.isUpdateAllowed());
        // The count is stored: a new limiter (a restart) still refuses.
        assertFalse(new TimeZoneChangeLimiter(new TimeZonePreferences(app, new SystemWrapper()), new SystemWrapper()).isUpdateAllowed());
    }
}
