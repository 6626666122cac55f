package com.zalsavo.faar.service.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.fenrirel.profileengine.InvalidRuleException;
import com.zalsavo.faar.service.LoopbackServer;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.HttpClientFactory;
import com.zalsavo.gojira.rules.RuleEnginePrefs;
import com.zalsavo.gojira.rules.RulesFileManager;
import com.zalsavo.rules.RuleFileReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/** The rules update of server mode: RulesUpdater over RulesFetcher, as ServiceContainer wires them. */
@RunWith(RobolectricTestRunner.class)
public class RulesUpdaterTest {
    static final String RULES = "{\"rules\":[{\"attribute\":\"Lifestyle\",\"category\":\"Homebody\",\"impact\":0.5}]}";

    private LoopbackServer server;
    private RuleEnginePrefs prefs;
    private RulesFileManager files;
    private RulesUpdater updater;

    @Before
    public void wire() throws Exception {
        server = new LoopbackServer();
        Context app = RuntimeEnvironment.getApplication();
        prefs = new RuleEnginePrefs(app);
        files = new RulesFileManager(app, prefs);
        updater = new RulesUpdater(app, files, new RulesFetcher(HttpClientFactory.getHttpClient()),
                new UrlBuilder(server.url()), prefs);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String rulesInUse() throws Exception {
        RuleFileReader reader = new RuleFileReader();
        reader.open(files.openRulesStream());
        RuleFileReader.Rule rule = reader.getRules().get(0);
        return rule.getAttribute() + "/" + rule.getCategory() + " " + rule.getImpact();
    }

    @Test
    public void newRulesAreTakenByETagAndBadOnesAreRolledBack() throws Exception {
        assertNull(files.openRulesStream());
        server.reply(200, RULES, "Etag", "v1");
        updater.update();
        LoopbackServer.Request first = server.take();
        assertEquals("GET /rules?platform=android", first.method + " " + first.uri);
        assertEquals("v1", prefs.getRulesVersion());
        assertEquals("Lifestyle/Homebody 0.5", rulesInUse());

        // Unchanged rules: the stored version is sent and nothing changes.
        server.reply(304, "");
        updater.update();
        assertEquals("v1", server.take().headers.getFirst("ETag"));
        assertEquals("v1", prefs.getRulesVersion());

        // Rules that do not read as rules are dropped and the old ones stay in use.
        server.reply(200, RULES.replace("0.5", "1.5"), "Etag", "v2");
        updater.update();
        server.take();
        assertEquals("v1", prefs.getRulesVersion());
        assertEquals("Lifestyle/Homebody 0.5", rulesInUse());
    }

    @Test
    public void rulesFileFaultsAreRejected() throws Exception {
        for (String bad : new String[] {"not json", "{\"rules\":[{\"attribute\":\"A\",\"impact\":0.1}]}",
                "{\"rules\":[{\"attribute\":\"A\",\"category\":\"\",\"impact\":0.1}]}"}) {
            try {
                new RuleFileReader().open(new ByteArrayInputStream(bad.getBytes("UTF-8")));
                fail(bad);
            } catch (InvalidRuleException expected) {
            }
        }
    }
}
