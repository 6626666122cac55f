package com.zalsavo.faar.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's server as tests need it: on 127.0.0.1, answering each request with what the test
 * queued, and keeping each request for the test to look at.
 */
public class LoopbackServer implements HttpHandler {
    public static final class Request {
        public String method;
        public String uri;
        public String body;
        public byte[] raw;
        public com.sun.net.httpserver.Headers headers;
    }

    public static final class Reply {
        final int status;
        final String body;
        final String[] headers;

        public Reply(int status, String body, String... headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    private final HttpServer server;
    private final List<Reply> replies = new CopyOnWriteArrayList<Reply>();
    private final Map<String, Reply> pathReplies = new ConcurrentHashMap<String, Reply>();
    private final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();

    public LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the SDK of the app under test at this server (the app's baseServiceUrl meta-data). */
    public void serveTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.dorrizo.usercontext.baseServiceUrl", url());
    }

    public void reply(int status, String body, String... headers) {
        replies.add(new Reply(status, body, headers));
    }

    /** Answers every request to the path (without its query) with this, before the queued replies. */
    public void replyTo(String path, int status, String body) {
        pathReplies.put(path, new Reply(status, body));
    }

    public Request take() throws InterruptedException {
        Request request = requests.poll(10, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request came");
        }
        return request;
    }

    /** The next request to the path, past the others. */
    public Request take(String path) throws InterruptedException {
        Request request;
        while (!(request = take()).uri.startsWith(path)) {
        }
        return request;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.uri = exchange.getRequestURI().toString();
        request.headers = exchange.getRequestHeaders();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            body.write(buffer, 0, n);
        }
        request.raw = body.toByteArray();
        request.body = body.toString("UTF-8");
        Reply reply = pathReplies.get(exchange.getRequestURI().getPath());
        if (reply == null) {
            reply = replies.isEmpty() ? new Reply(404, "") : replies.remove(0);
        }
        for (int i = 0; i + 1 < reply.headers.length; i += 2) {
            exchange.getResponseHeaders().add(reply.headers[i], reply.headers[i + 1]);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        byte[] bytes = reply.body.getBytes("UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        requests.add(request);
    }
}
