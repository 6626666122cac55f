package com.zalsavo.faar.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.user.organization.RegistrationStatus;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.dorrizo.usercontext.ContextAnalyticsConnector;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** The SDK started as the app starts it: ServiceContainer.getInstance in server mode. */
@RunWith(RobolectricTestRunner.class)
public class ServiceContainerTest {
    private LoopbackServer server;
    private ServiceContainer container;

    private void start(Bundle metaData) throws Exception {
        forgetSdk();
        server = new LoopbackServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        server.serveTheSdk();
        container = ServiceContainer.getInstance(app);
    }

    @After
    public void stop() throws Exception {
        container.stop();
        server.stop();
        forgetSdk();
    }

    /** Drops the process-wide container and engine, which other tests may have started too. */
    private static void forgetSdk() throws Exception {
        for (Object[] field : new Object[][] {{ServiceContainer.class, "instance"}, {DenaliConnector.class, "service"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            if (f.get(null) instanceof DenaliContextEngineService) {
                ((DenaliContextEngineService) f.get(null)).stopLooper();
            }
            f.set(null, null);
        }
    }

    /** The newest job thread: the one this test's container started. */
    private static Looper jobThread() {
        HandlerThread newest = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ralrelix-worker".equals(thread.getName()) && (newest == null || thread.getId() > newest.getId())) {
                newest = (HandlerThread) thread;
            }
        }
        return newest.getLooper();
    }

    @Test
    public void clientOnlyModeKeepsTheUserOnTheDevice() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("com.dorrizo.usercontext.clientMode", "client");
        metaData.putBoolean("com.dorrizo.usercontext.clientOnlyMode", true);
        start(metaData);
        long before = System.currentTimeMillis();
        User user = new Result<User>() {{ container.getUserService().register(this); }}.await().value;
        assertTrue(user.getId() >= before);
        assertTrue(container.getUserService().isRegistered());
        assertEquals(0L, container.getUserDataService().getOrganizationId());
    }

    /** Registers user 5, then application 11 of organization 3, with subscription permission. */
    static void register(final ServiceContainer container, LoopbackServer server) throws Exception {
        assertEquals(RegistrationStatus.USER_DOES_NOT_EXIST, container.getUserDataService().getRegistrationStatus());
        server.reply(200, "{\"id\":5,\"email\":\"a@usercontext.local\",\"role\":\"ANONYMOUS\"}");
        assertEquals(Long.valueOf(5), new Result<User>() {{ container.getUserService().register(this); }}.await().value.getId());
        server.take();

        server.reply(200, "{\"applicationId\":11,\"organizationId\":3,\"subscriptionPermission\":true,\"valid\":true}");
        final ApplicationCredentials credentials = new ApplicationCredentials();
        credentials.setApiKey("key");
        credentials.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        new Result<ApplicationCredentials>() {{ container.getUserDataService().register(credentials, this); }}.await();
        LoopbackServer.Request post = server.take();
        assertEquals("POST /users/5/application", post.method + " " + post.uri);
        assertEquals(RegistrationStatus.ENABLED, container.getUserDataService().getRegistrationStatus());
    }

    @Test
    public void registrationsScheduleTheJobsAndTheyCallTheServer() throws Exception {
        start(new Bundle());
        final SharedPreferences jobs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ralrelix", 0);
        jobs.edit().putLong("GetUserApplicationsJob_LAST_RUN", System.currentTimeMillis() - 48 * 3600000L).commit();
        register(container, server);

        // The registered application has the scheduler plan the server jobs; a job whose interval
        // has passed (the application check last ran two days ago) runs at once.
        shadowOf(jobThread()).idle();
        assertTrue(jobs.getLong("UploadClientLogsJob_LAST_RUN", 0) > 0);
        Set<String> calls = new HashSet<String>();
        while (!calls.contains("GET /users/5/application")) {
            LoopbackServer.Request request = server.take();
            calls.add(request.method + " " + request.uri);
        }

        // Deleting the user cancels the jobs and forgets their state.
        server.reply(200, "");
        new Result<Void>() {{ container.getUserService().unregister(this); }}.await();
        shadowOf(jobThread()).idle();
        assertFalse(jobs.contains("GetUserApplicationsJob_LAST_RUN"));
    }

    @Test
    public void eventLogRefusedByTheServerIsSentAgain() throws Exception {
        start(new Bundle());
        register(container, server);
        shadowOf(jobThread()).idle();
        AnalyticEvent event = new AnalyticEvent();
        event.setType("OPENED");
        ContextAnalyticsConnector.log(RuntimeEnvironment.getApplication(), event);

        server.reply(500, "");
        assertEquals(Integer.valueOf(10001), new Result<String>() {{ container.getEventLogProcessor().uploadLogsToServer(this); }}.await().code);
        LoopbackServer.Request refused = server.take();
        assertEquals("POST /analytics/clientlogfile?user_id=5", refused.method + " " + refused.uri);
        server.reply(200, "");
        new Result<String>() {{ container.getEventLogProcessor().uploadLogsToServer(this); }}.await();
        assertArrayEquals(refused.raw, server.take().raw);
    }

    @Test
    public void clientLogsUploadWithoutARegisteredUserCompletes() throws Exception {
        start(new Bundle());
        assertEquals(RegistrationStatus.USER_DOES_NOT_EXIST, container.getUserDataService().getRegistrationStatus());
        Result<String> upload = new Result<String>() {{ container.getEventLogProcessor().uploadLogsToServer(this); }}.await();
        assertNull(upload.code);
    }
}
