/*
 * STAND-IN plumbing shared by the two stand-in servers of this folder (SdkServer for the SDK's REST
 * server, BackOfficeServer for the app's back office): an HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver) that reads request bodies and forms and writes answers. Requests are
 * handled one at a time, on the server's own thread, so the servers keep their state without locks.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StandInServer implements HttpHandler {
    private final HttpServer server;

    protected StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public final StandInServer start() {
        server.start();
        return this;
    }

    public final void stop() {
        server.stop(0);
    }

    /** The base URL, ending with "/". */
    public final String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange, exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/"));
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Answers one request; path holds the segments of the request path. */
    protected abstract void serve(HttpExchange exchange, String[] path) throws IOException, JSONException;

    /** The request body, unzipped when it came gzip encoded. */
    protected static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    protected static JSONObject jsonBody(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(body(exchange), StandardCharsets.UTF_8));
    }

    /** Name=value pairs of a query string or of an url-encoded form. */
    protected static Map<String, String> pairs(String encoded) {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    pairs.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return pairs;
    }

    /**
     * The fields of a posted form, multipart or url-encoded; the files of a multipart form (parts
     * with a file name) go to files.
     */
    protected static Map<String, String> form(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = body(exchange);
        int boundaryAt = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || boundaryAt < 0) {
            return pairs(new String(body, StandardCharsets.UTF_8));
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        // Latin-1 keeps one char per byte, so the parts can be cut out of the text and taken back as bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(boundaryAt + 9).replace("\"", "").split(";")[0].trim();
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] value = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2))
                    .getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) {
                continue;
            }
            if (fileName != null && files != null) {
                files.put(name, value);
            } else {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = body == null || body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
    }

    /** A JSON answer (an object or an array). */
    protected static void json(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An answer without a body. */
    protected static void empty(HttpExchange exchange, int status) throws IOException {
        send(exchange, status, null, null);
    }

    protected static JSONObject readJson(File file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
