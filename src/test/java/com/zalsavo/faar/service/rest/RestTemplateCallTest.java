// PENDING: rename to .java once com.zalsavo.faar.service.user.{UserDeletionListener, CredentialListener}
// and service.user.privateapi.UserCredential exist (UserService, FaarAuthHttpClientFactory and, through
// them, UserAgentBuilder, RestTemplateWrapperFactoryImpl, RestTemplateCall and UrlBuilder need them).
// It passed with three-line versions of those interfaces.
package com.zalsavo.faar.service.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.exception.NoUserException;
import com.zalsavo.faar.service.rest.privateapi.FaarAuthHttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestGetWorker;
import com.zalsavo.faar.service.rest.privateapi.RestPostWorker;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.user.CredentialListener;
import com.zalsavo.faar.service.user.UserDeletionListener;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.user.privateapi.UserCredential;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RestTemplateCallTest {
    private HttpServer server;
    private final Map<String, String> seen = new HashMap<String, String>();
    private FaarAuthHttpClientFactory auth;
    private RestCall restCall;
    private UrlBuilder urls;

    public static class Note {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    static class Result<T> implements ServiceCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T value;
        int code;
        String message;

        public void success(T result) {
            value = result;
            done.countDown();
        }

        public void failure(int errorCode, String errorMessage) {
            code = errorCode;
            message = errorMessage;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        final User user = new User();
        user.setId(42L);
        UserService users = new UserService() {
            public boolean isRegistered() { return true; }
            public User getUser() { return user; }
            public void register(ServiceCallback<User> callback) { }
            public void addListener(UserDeletionListener listener) { }
            public void addCredentialListener(CredentialListener listener) { }
            public void unregister(ServiceCallback<Void> callback) { }
            public void updateTimeZone() { }
        };
        auth = new FaarAuthHttpClientFactory("127.0.0.1", server.getAddress().getPort(), new UserCredential() {
            public void reset() { }
            public String getUsername() { return "u1@usercontext.local"; }
            public String getPassword() { return "secret"; }
        });
        UserAgentBuilder agent = new UserAgentBuilder(RuntimeEnvironment.getApplication());
        agent.setUserProcessor(users);
        restCall = new RestTemplateWrapperFactoryImpl(auth.getHttpClient(), agent).getRestCall();
        urls = new UrlBuilder(base);
        urls.setUserService(users);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().toString();
        seen.put("path", path);
        seen.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
        seen.put("agent", exchange.getRequestHeaders().getFirst("User-Agent"));
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        seen.put("body", body.toString("UTF-8"));
        int status = 200;
        String reply = "{\"text\":\"stored\"}";
        String type = "application/json";
        if (path.endsWith("/refused")) {
            status = 400;
            reply = "{\"errorCode\":10000,\"errorMessage\":\"Bad credentials\"}";
        } else if (path.endsWith("/absent")) {
            status = 404;
            reply = "no such thing";
            type = "text/plain";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
    }

    @Test
    public void postsJsonWithUserAgentAndPreemptiveBasicAuth() throws Exception {
        Note note = new Note();
        note.setText("hello");
        Result<Note> result = new Result<Note>();
        new RestPostWorker<Note>(restCall).post(urls.buildUserUrl("content", "search?filter=true"), note, Note.class, result);

        assertEquals("stored", result.await().value.getText());
        assertEquals("/api/users/42/content/search?filter=true", seen.get("path"));
        assertEquals("{\"text\":\"hello\"}", seen.get("body"));
        assertEquals(basic("u1@usercontext.local", "secret"), seen.get("auth"));
        assertTrue(seen.get("agent"), seen.get("agent").endsWith(" user-id/42"));

        // New credentials apply to the next request.
        User changed = new User();
        changed.setEmail("u2@usercontext.local");
        changed.setPassword("other");
        auth.userCredentialChanged(changed);
        Result<Note> again = new Result<Note>();
        new RestGetWorker<Note>(restCall).get(urls.buildTrimmedUrl("rules"), Note.class, again);
        again.await();
        assertEquals("/api/rules", seen.get("path"));
        assertEquals(basic("u2@usercontext.local", "other"), seen.get("auth"));
    }

    @Test
    public void mapsErrorsToCodes() throws Exception {
        Result<Note> refused = new Result<Note>();
        new RestPostWorker<Note>(restCall).post(urls.buildUserUrl("refused"), new Note(), Note.class, refused);
        assertEquals(10000, refused.await().code);
        assertEquals("Bad credentials", refused.message);

        Result<Note> absent = new Result<Note>();
        new RestGetWorker<Note>(restCall).get(urls.buildUserUrl("absent"), Note.class, absent);
        assertEquals(404, absent.await().code);

        server.stop(0);
        Result<Note> down = new Result<Note>();
        new RestGetWorker<Note>(restCall).get(urls.buildUrl(), Note.class, down);
        assertEquals(10001, down.await().code);
    }

    @Test(expected = NoUserException.class)
    public void userUrlsNeedAUser() {
        new UrlBuilder("http://127.0.0.1/").buildUserUrl("application");
    }
}
