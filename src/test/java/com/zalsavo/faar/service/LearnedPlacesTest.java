package com.zalsavo.faar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextCoreConnectorFactory;
import com.dorrizo.usercontext.ContextInterestsConnector;
import com.dorrizo.usercontext.ContextInterestsConnectorFactory;
import com.dorrizo.usercontext.InterestChangeListener;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.service.GimbalService;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.qualcomm.denali.contextEngineService.PlatformFixes;
import com.zalsavo.gojira.denali.DenaliConnector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the context engine learns, through the SDK its service starts in server mode for a
 * registered app: with the interests permission on they make the interest profile, which is sent,
 * told to the app's listener and handed out; and each is sent as a PPOI with its own data and
 * visits.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnedPlacesTest {
    static final String RULES = "{\"rules\":[{\"attribute\":\"Lifestyle\",\"category\":\"Homebody\",\"impact\":0.5,\"maxRank\":1}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;

    @After
    public void stop() {
        ServiceContainer.getInstance(app).stop();
        server.stop();
    }

    /** The next request to the given call, past those the SDK's jobs made meanwhile. */
    private LoopbackServer.Request next(String call) throws InterruptedException {
        for (;;) {
            LoopbackServer.Request request = server.take();
            if ((request.method + " " + request.uri).startsWith(call)) {
                return request;
            }
        }
    }

    @Test
    public void learnedPlacesMakeTheInterestProfileAndGoUpAsPpois() throws Exception {
        // The stored profile is encrypted with a key from the device id, which a device always has.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5d3c2b1a");
        server = new LoopbackServer();
        server.serveTheSdk();
        Robolectric.buildService(GimbalService.class).create();
        final ServiceContainer sdk = ServiceContainer.getInstance(app);
        ContextCoreConnectorFactory.get(app);
        ServiceContainerTest.register(sdk, server);
        // The registration switches the subscription on after it answered, on the main thread.
        for (int i = 0; i < 100 && !sdk.getProfileService().isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final List<Profile> heard = new ArrayList<Profile>();
        ContextInterestsConnector interests = ContextInterestsConnectorFactory.get(app);
        interests.addInterestChangeListener(new InterestChangeListener() {
            @Override
            public void interestChanged(Profile profile) {
                heard.add(profile);
            }
        });
        assertTrue(interests.isPermissionEnabled());
        assertTrue(sdk.getProfileService().isEnabled());

        final DenaliContextEngineService engine = new DenaliConnector(app).waitForService();
        PlatformFixes.onEngine(engine, new Runnable() {
            @Override
            public void run() {
                PlatformFixes.use(engine, app);
            }
        });
        PlatformFixes.learnPlaces(app, engine);

        // The profile job's work: the rules come from the server, the profile goes to it.
        server.reply(200, RULES, "Etag", "v1");
        server.reply(200, "");
        sdk.getProfileService().generateProfile();
        next("GET /rules");
        assertTrue(next("PUT /users/5/profile").body.contains("Homebody"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0, heard.get(0).getAttributes().get("Lifestyle").getAttributeCategories().get(0).getLikelihood(), 1e-9);
        final List<Profile> shown = new ArrayList<Profile>();
        interests.requestProfile(new Callback<Profile>() {
            @Override
            public void success(Profile profile) {
                shown.add(profile);
            }

            @Override
            public void failure(int code, String message) {
                throw new AssertionError(message);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Homebody", shown.get(0).getAttributes().get("Lifestyle").getAttributeCategories().get(0).getKey());

        // Each learned place goes up with its own data, its visits and the days they fall on.
        server.reply(200, "");
        new Result<String>() {{ sdk.getCredentialsService().upload(this); }}.await();
        JSONArray ppois = new JSONArray(next("POST /users/5/ppoi").body);
        assertEquals(2, ppois.length());
        JSONObject home = ppois.getJSONObject(0);
        assertEquals(4, home.getInt("relevanceIndex"));
        assertEquals(37.0, home.getJSONObject("center").getDouble("latitude"), 0.001);
        assertEquals(5, home.getJSONObject("shape").getJSONArray("points").length());
        JSONArray visits = home.getJSONArray("visits");
        int day = visits.getJSONObject(0).getInt("startMinuteIntoWeek") / (24 * 60);
        assertTrue(home.getJSONArray("types").toString().contains(day >= 1 && day <= 5 ? "WEEKDAY" : "WEEKEND"));
    }
}
