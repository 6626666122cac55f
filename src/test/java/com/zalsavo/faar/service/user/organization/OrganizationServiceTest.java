package com.zalsavo.faar.service.user.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.zalsavo.faar.jobs.userapps.GetUserApplicationsJob;
import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.LoopbackServer;
import com.zalsavo.faar.service.Result;
import com.zalsavo.faar.service.ServerWiring;
import com.zalsavo.faar.service.ValueListener;
import com.zalsavo.faar.service.user.RemoteUserService;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** App registration and the application check job, wired as ServiceContainer does in server mode. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationServiceTest {
    private LoopbackServer server;
    private RemoteUserService users;
    private OrganizationServiceImpl organizations;
    private final List<UserApplication> registered = new ArrayList<UserApplication>();

    @Before
    public void wire() throws Exception {
        server = new LoopbackServer();
        ServerWiring wiring = new ServerWiring(server);
        users = wiring.users;
        organizations = wiring.organizations;
        UserContextContentEventNotifierImpl contentNotifier = new UserContextContentEventNotifierImpl(organizations);
        contentNotifier.setProcessors(organizations, new PluginManager(wiring.app, new UserContextProperties(wiring.app), organizations));
        organizations.addListener(new ValueListener<UserApplication>() {
            @Override
            public void onValueReceived(UserApplication value) {
                registered.add(value);
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    public static ApplicationCredentials credentials(String apiKey) {
        ApplicationCredentials credentials = new ApplicationCredentials();
        credentials.setApiKey(apiKey);
        credentials.setPackageName("com.lormeno.mobileapp");
        credentials.setFingerprint("AB:CD");
        return credentials;
    }

    @Test
    public void appRegistrationIsCachedAndRejectedCredentialsAreRefusedLocally() throws Exception {
        assertEquals(RegistrationStatus.USER_NOT_REGISTERED, organizations.getRegistrationStatus());
        server.reply(200, "{\"applicationId\":11,\"organizationId\":3,\"subscriptionPermission\":true,\"valid\":true}");
        new Result<ApplicationCredentials>() {{ organizations.register(credentials("good"), this); }}.await();
        LoopbackServer.Request post = server.take();
        assertEquals("POST /users/5/application", post.method + " " + post.uri);
        assertTrue(post.body, post.body.contains("\"apiKey\":\"good\"") && post.body.contains("\"platform\":\"android\""));
        assertEquals(RegistrationStatus.ENABLED, organizations.getRegistrationStatus());
        assertEquals(3L, organizations.getOrganizationId());
        // Listeners hear of the application after the caller.
        for (int i = 0; i < 100 && registered.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, registered.size());

        server.reply(400, "{\"errorCode\":10000,\"errorMessage\":\"Bad credentials\"}");
        assertEquals(Integer.valueOf(10000), new Result<ApplicationCredentials>() {{ organizations.register(credentials("bad"), this); }}.await().code);
        server.take();
        assertEquals(Integer.valueOf(10000), new Result<ApplicationCredentials>() {{ organizations.register(credentials("bad"), this); }}.await().code);
        // The refused registration sent nothing: the next request the server sees is the job's.

        server.reply(200, "[{\"applicationId\":11,\"organizationId\":3,\"valid\":false}]");
        server.reply(200, "");
        new GetUserApplicationsJob(new PreferencesHelper(RuntimeEnvironment.getApplication().getSharedPreferences("t", 0)),
                new TimeHelper(), organizations, users).execute();
        LoopbackServer.Request fetch = server.take();
        assertEquals("GET /users/5/application", fetch.method + " " + fetch.uri);
        LoopbackServer.Request delete = server.take();
        assertEquals("DELETE /users/5", delete.method + " " + delete.uri);
        for (int i = 0; i < 100 && organizations.isRegistered(); i++) {
            Thread.sleep(50);
        }
        // An invalid application deletes the user, and with it the app registration.
        assertFalse(users.isRegistered());
        assertEquals(RegistrationStatus.USER_DOES_NOT_EXIST, organizations.getRegistrationStatus());
        assertFalse(organizations.isRegistered());
    }
}
