package com.zalsavo.faar.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.SystemWrapper;
import com.ralrelix.android.util.TimeHelper;
import com.zalsavo.faar.jobs.clientlogs.UploadClientLogsJob;
import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.EventContent;
import com.zalsavo.faar.service.LoopbackServer;
import com.zalsavo.faar.service.Result;
import com.zalsavo.faar.service.ServerWiring;
import com.zalsavo.faar.service.ValueListener;
import com.zalsavo.faar.service.eventlog.EventLogFile;
import com.zalsavo.faar.service.profile.privateapi.GimbalInterestsEnabler;
import com.zalsavo.faar.service.rest.GzipFileUploader;
import com.zalsavo.faar.service.util.FaarPreferences;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.connector.mapper.ContentMapperFactory;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.privateapi.EventLogProcessorImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/** Place-triggered and push content, the content history and the client log upload, wired as in server mode. */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {
    private LoopbackServer server;
    private ServerWiring wiring;
    private EventLogProcessorImpl eventLog;
    private ContentManager2 content;
    private final List<EventContent> delivered = new CopyOnWriteArrayList<EventContent>();

    @Before
    public void wire() throws Exception {
        server = new LoopbackServer();
        wiring = new ServerWiring(server);
        wiring.registerApplication();
        UserContextContentEventNotifierImpl notifier = new UserContextContentEventNotifierImpl(wiring.organizations);
        UserContextProperties properties = new UserContextProperties(wiring.app);
        notifier.setProcessors(wiring.organizations, new PluginManager(wiring.app, properties, wiring.organizations));
        eventLog = new EventLogProcessorImpl(wiring.users, new SystemWrapper(),
                new EventLogFile("eventlog.log", wiring.app, new GzipFileUploader(wiring.auth.getHttpClient())),
                wiring.urls, wiring.app.getPackageName());
        eventLog.setUserApplicationProcessor(wiring.organizations);
        GimbalInterestsEnabler interests = new GimbalInterestsEnabler(new FaarPreferences(wiring.app, false), null, wiring.users);
        content = new ContentManager2(interests, new ContentStore(wiring.app), wiring.restCall, wiring.urls, notifier,
                new ContentMapperFactory((byte) 0), properties, eventLog, wiring.organizations);
        wiring.users.addListener(content);
        content.addListener(new ValueListener<EventContent>() {
            @Override
            public void onValueReceived(EventContent value) {
                delivered.add(value);
            }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private void arriveAtPlace() throws Exception {
        OrganizationPlaceEvent event = new OrganizationPlaceEvent();
        event.setOrganizationId(3L);
        event.setPlaceId(9L);
        event.setTime(System.currentTimeMillis());
        event.setType("AT");
        int before = delivered.size();
        server.reply(200, "[{\"uuid\":\"u1\",\"campaignId\":\"c1\",\"title\":\"Welcome\"}]");
        content.getPlaceEventChannel().onValueReceived(event);
        LoopbackServer.Request search = server.take();
        assertEquals("POST /users/5/content/search?filter=false", search.method + " " + search.uri);
        assertTrue(search.body, search.body.contains("\"placeId\":9"));
        for (int i = 0; i < 100 && delivered.size() == before; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void placeContentIsDeliveredCountedLoggedAndForgottenWithTheUser() throws Exception {
        arriveAtPlace();
        arriveAtPlace();
        assertEquals("Welcome", delivered.get(1).getContentDescriptors().get(0).getTitle());
        assertEquals(Integer.valueOf(2), content.getContentHistory(3L).get(0).getDeliveredToUserCount());

        server.reply(200, "");
        new UploadClientLogsJob(new PreferencesHelper(wiring.app.getSharedPreferences("jobs", 0)), new TimeHelper(), eventLog).execute();
        LoopbackServer.Request upload = server.take();
        assertEquals("POST /analytics/clientlogfile?user_id=5", upload.method + " " + upload.uri);
        InputStream in = new ByteArrayInputStream(upload.raw);
        if ("gzip".equals(upload.headers.getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            log.write(b);
        }
        String lines = log.toString("UTF-8");
        // Two deliveries at place 9, then the history query.
        String[] events = lines.split("\n");
        assertEquals(lines, 3, events.length);
        assertTrue(events[1], events[1].contains("\"TRIGGER_ID\":\"9\"") && events[1].contains("\"CONTENT_ID\":\"u1\""));
        assertTrue(events[2], events[2].contains("\"TRIGGER_TYPE\":\"QUERIED\""));

        server.reply(200, "");
        new Result<Void>() {{ wiring.users.unregister(this); }}.await();
        assertTrue(content.getContentHistory(3L).isEmpty());
    }

    @Test
    public void pushMessagesDeliverTheirOwnContentOrFetchIt() throws Exception {
        GetInstantPushReceiver receiver = new GetInstantPushReceiver(wiring.app, content);
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("NT", "IC")
                .putExtra("TL", "Sale").putExtra("CID", "c7").putExtra("XD", "open:sale");
        receiver.onReceive(wiring.app, push);
        ContentDescriptor own = delivered.get(0).getContentDescriptors().get(0);
        assertEquals("Sale c7 open:sale", own.getTitle() + " " + own.getCampaignId() + " " + own.getContentAttributes().getAttributes().get("XD"));

        server.reply(200, "{\"uuid\":\"u9\",\"campaignId\":\"c9\",\"title\":\"Timed\"}");
        receiver.onReceive(wiring.app, push.putExtra("NT", "TC").putExtra("CID", "u9"));
        LoopbackServer.Request fetch = server.take();
        assertEquals("GET /users/5/content/u9", fetch.method + " " + fetch.uri);
        for (int i = 0; i < 100 && delivered.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("TIME", delivered.get(1).getType());
        assertEquals("Timed", delivered.get(1).getContentDescriptors().get(0).getTitle());

        // Any other message type is dropped.
        receiver.onReceive(wiring.app, push.putExtra("NT", "XX"));
        assertEquals(2, delivered.size());
    }
}
