/*
 * STAND-IN for the app's back office and content server, which can't be had here; the app reaches
 * it only through the URLs of its config. It serves the files of one folder (app, module and page
 * configs, content XML, applet zips, images) with ETag and Last-Modified revalidation, and answers
 * the posts that the app's code makes, in the shapes that the app's parsers read:
 *   POST register                      registration form: a new GUID (or the one sent) and a message
 *   POST login                         form login against the users of backoffice.json
 *   GET  oauth/authorize, POST oauth/token
 *                                      OAuth 2.0 authorization code (no sign-in page: the code is
 *                                      issued at once), authorization-code and refresh grants
 *   POST sync/<module>/create|update|delete
 *                                      rows saved on the device; kept, and merged into the
 *                                      module's content file content/<module>.xml
 *   POST devices                       push device registration
 *   POST images                        image upload (a multipart form with the picture as "image")
 *   POST cellforce/...                 Cellforce register, unregister, targets and location calls
 * In served .json files "{backoffice}" stands for this server's own address. Everything posted is
 * kept in memory.
 *
 *     BackOfficeServer <port> [folder]      (the folder holds backoffice.json and www/)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackOfficeServer extends StandInServer {
    static final String FOLDER = "stubs/standin/backoffice";

    private final File www;
    private final JSONObject data;
    private final Map<String, Map<String, String>> registrations = new HashMap<String, Map<String, String>>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, Map<String, String>> cellforceDevices = new HashMap<String, Map<String, String>>();
    private final JSONArray cellforceEvents = new JSONArray();
    /** Per module: the rows saved on the device by GUID; a deleted row is kept as null. */
    private final Map<String, Map<String, Map<String, String>>> rows = new HashMap<String, Map<String, Map<String, String>>>();
    private final Map<String, Long> rowsChanged = new HashMap<String, Long>();

    public BackOfficeServer(int port, File folder) throws IOException, JSONException {
        super(port);
        www = new File(folder, "www").getCanonicalFile();
        data = readJson(new File(folder, "backoffice.json"));
    }

    public static void main(String[] args) throws IOException, JSONException {
        StandInServer server = new BackOfficeServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : FOLDER)).start();
        System.out.println("Back-office stand-in on " + server.url());
    }

    @Override
    protected void serve(HttpExchange exchange, String[] path) throws IOException, JSONException {
        String route = exchange.getRequestMethod() + " " + path[0];
        if ("POST register".equals(route)) {
            register(exchange, form(exchange, null));
        } else if ("POST login".equals(route)) {
            login(exchange, form(exchange, null));
        } else if ("GET oauth".equals(route) && path.length == 2 && "authorize".equals(path[1])) {
            authorize(exchange, pairs(exchange.getRequestURI().getRawQuery()));
        } else if ("POST oauth".equals(route) && path.length == 2 && "token".equals(path[1])) {
            token(exchange, form(exchange, null));
        } else if ("POST sync".equals(route) && path.length == 3) {
            Map<String, byte[]> images = new HashMap<String, byte[]>();
            sync(exchange, path[1], path[2], form(exchange, images), images);
        } else if ("POST devices".equals(route)) {
            JSONObject device = jsonBody(exchange);
            if (device.optJSONObject("application") == null || device.getJSONObject("application").optString("packageId").isEmpty()) {
                empty(exchange, 400);
            } else {
                devices.put(device.optString("deviceId"), device);
                json(exchange, 200, new JSONObject().put("deviceId", device.optString("deviceId")).put("registered", true));
            }
        } else if ("POST images".equals(route)) {
            Map<String, byte[]> images = new HashMap<String, byte[]>();
            Map<String, String> fields = form(exchange, images);
            if (images.get("image") == null) {
                json(exchange, 200, new JSONObject().put("STATUS", "Failure").put("MESSAGE", "No image"));
            } else {
                String name = UUID.randomUUID() + ".jpg";
                uploads.put(name, images.get("image"));
                json(exchange, 200, new JSONObject(fields).put("STATUS", "Success").put("url", base(exchange) + "/uploads/" + name));
            }
        } else if ("POST cellforce".equals(route)) {
            json(exchange, 200, cellforce(form(exchange, null)));
        } else if ("GET uploads".equals(route) && path.length == 2 && uploads.containsKey(path[1])) {
            send(exchange, 200, "image/jpeg", uploads.get(path[1]));
        } else {
            file(exchange, String.join("/", path));
        }
    }

    /** A file of the folder; a GET with the ETag or date of the copy the app has is answered 304. */
    private void file(HttpExchange exchange, String name) throws IOException, JSONException {
        File file = new File(www, name).getCanonicalFile();
        String method = exchange.getRequestMethod();
        if (!file.isFile() || !file.getPath().startsWith(www.getPath() + File.separator)
                || !("GET".equals(method) || "HEAD".equals(method) || "POST".equals(method))) {
            empty(exchange, 404);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        long modified = file.lastModified();
        if (name.endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{backoffice}", base(exchange)).getBytes(StandardCharsets.UTF_8);
        }
        Matcher content = Pattern.compile("content/([^/]+)\\.xml").matcher(name);
        if (content.matches() && rowsChanged.containsKey(content.group(1))) {
            body = merge(new String(body, StandardCharsets.UTF_8), rows.get(content.group(1))).getBytes(StandardCharsets.UTF_8);
            modified = Math.max(modified, rowsChanged.get(content.group(1)));
        }
        String etag = "\"" + digest(body) + "\"";
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
        String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        boolean unchanged;
        if (ifNoneMatch != null) {
            unchanged = ifNoneMatch.equals(etag);
        } else {
            try {
                unchanged = ifModifiedSince != null && modified / 1000 <= http.parse(ifModifiedSince).getTime() / 1000;
            } catch (java.text.ParseException e) {
                unchanged = false;
            }
        }
        if (unchanged) {
            empty(exchange, 304);
        } else {
            send(exchange, 200, type(name), body);
        }
    }

    private static String type(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "json": return "application/json";
            case "xml": return "text/xml; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "zip": return "application/zip";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            default: return "application/octet-stream";
        }
    }

    private static String digest(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This server's address as the app reached it. */
    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** The content XML with the module's rows from the device in place of the items of the same GUID. */
    static String merge(String xml, Map<String, Map<String, String>> moduleRows) {
        StringBuilder added = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> row : moduleRows.entrySet()) {
            xml = xml.replaceAll("(?s)<item guid=\"" + Pattern.quote(escape(row.getKey())) + "\".*?</item>\\s*", "");
            if (row.getValue() != null) {
                added.append("<item guid=\"").append(escape(row.getKey())).append("\">");
                for (Map.Entry<String, String> field : row.getValue().entrySet()) {
                    added.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
                            .append("</").append(field.getKey()).append('>');
                }
                added.append("</item>\n");
            }
        }
        int end = xml.lastIndexOf("</items>");
        return xml.substring(0, end) + added + xml.substring(end);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A row created, changed or deleted on the device, by its GUID; the answer carries the GUID and
     * an HTTP-style status.
     */
    private void sync(HttpExchange exchange, String module, String job, Map<String, String> fields, Map<String, byte[]> images)
            throws IOException, JSONException {
        String guid = fields.containsKey("GUID") ? fields.remove("GUID") : pairs(exchange.getRequestURI().getRawQuery()).get("GUID");
        fields.remove("sysid");
        File content = new File(www, "content/" + module + ".xml");
        Map<String, Map<String, String>> moduleRows = rows.computeIfAbsent(module, m -> new LinkedHashMap<String, Map<String, String>>());
        boolean known = guid != null && (moduleRows.get(guid) != null || (!moduleRows.containsKey(guid) && content.isFile()
                && new String(Files.readAllBytes(content.toPath()), StandardCharsets.UTF_8).contains("guid=\"" + escape(guid) + "\"")));
        int status;
        if (guid == null || guid.isEmpty() || !("create".equals(job) || "update".equals(job) || "delete".equals(job))) {
            status = 400;
        } else if (!"create".equals(job) && !known) {
            status = 404;
        } else {
            for (Map.Entry<String, byte[]> image : images.entrySet()) {
                String name = guid + "-" + image.getKey() + ".jpg";
                uploads.put(name, image.getValue());
                fields.put(image.getKey(), base(exchange) + "/uploads/" + name);
            }
            moduleRows.put(guid, "delete".equals(job) ? null : fields);
            rowsChanged.put(module, System.currentTimeMillis());
            status = 200;
        }
        json(exchange, status, new JSONObject().put("guid", guid == null ? "" : guid).put("status", status));
    }

    /** A registration: a new GUID, or the one sent when it is known (an update), and a message. */
    private void register(HttpExchange exchange, Map<String, String> fields) throws IOException, JSONException {
        String guid = fields.remove("GUID");
        fields.remove("sysid");
        if (fields.isEmpty()) {
            json(exchange, 200, new JSONObject().put("STATUS", "Failure").put("MESSAGE", "Nothing to register"));
            return;
        }
        boolean update = guid != null && registrations.containsKey(guid);
        if (!update) {
            guid = UUID.randomUUID().toString();
        }
        registrations.put(guid, fields);
        json(exchange, 200, new JSONObject().put("STATUS", "Success")
                .put("MESSAGE", update ? "Registration updated" : "Registration received").put("GUID", guid));
    }

    /** A form login: the user name and password fields (any case) against the users file. */
    private void login(HttpExchange exchange, Map<String, String> fields) throws IOException, JSONException {
        String name = null;
        String password = null;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if ("username".equalsIgnoreCase(field.getKey())) {
                name = field.getValue();
            } else if ("password".equalsIgnoreCase(field.getKey())) {
                password = field.getValue();
            }
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(name) && user.getString("password").equals(password)) {
                json(exchange, 200, new JSONObject().put("STATUS", "Success").put("MESSAGE", "Welcome, " + user.optString("name", name))
                        .put("token", UUID.randomUUID().toString()).put("GUID", user.getString("guid")));
                return;
            }
        }
        json(exchange, 200, new JSONObject().put("STATUS", "Failure").put("MESSAGE", "Wrong user name or password"));
    }

    /** Sends the browser back to the app's callback with a new authorization code. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String redirect = query.get("redirect_uri");
        if (redirect == null || !client(query.get("client_id"))) {
            empty(exchange, 400);
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, query.get("client_id"));
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (query.containsKey("state") ? "&state=" + query.get("state") : ""));
        empty(exchange, 302);
    }

    /** Trades an authorization code (once) or a refresh token for a new access token. */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String grant = form.get("grant_type");
        String clientId = form.get("client_id");
        String granted = "authorization_code".equals(grant) ? codes.remove(String.valueOf(form.get("code")))
                : "refresh_token".equals(grant) ? refreshTokens.remove(String.valueOf(form.get("refresh_token"))) : null;
        if (granted == null || !granted.equals(clientId)) {
            json(exchange, 400, new JSONObject().put("error", "invalid_grant"));
            return;
        }
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, clientId);
        json(exchange, 200, new JSONObject().put("access_token", UUID.randomUUID().toString()).put("token_type", "bearer")
                .put("expires_in", 3600).put("refresh_token", refresh));
    }

    private boolean client(String clientId) throws JSONException {
        JSONArray clients = data.getJSONArray("oauthClients");
        for (int i = 0; i < clients.length(); i++) {
            if (clients.getString(i).equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    /** A Cellforce post, by its action: add, update, delete, targets or location. */
    private JSONObject cellforce(Map<String, String> fields) throws JSONException {
        JSONObject settings = data.getJSONObject("cellforce");
        String token = fields.get("pushtoken");
        String action = String.valueOf(fields.get("action"));
        if (!settings.getString("apiKey").equals(fields.get("apikey"))) {
            return error("1", "Unknown api key");
        } else if (token == null || token.isEmpty()) {
            return error("2", "No push token");
        } else if ("add".equals(action) || "update".equals(action)) {
            cellforceDevices.put(token, fields);
        } else if (!cellforceDevices.containsKey(token)) {
            return error("3", "Device not registered");
        } else if ("delete".equals(action)) {
            cellforceDevices.remove(token);
        } else if ("targets".equals(action)) {
            return new JSONObject().put("status", "success").put("beacons", settings.getJSONArray("beacons"))
                    .put("fences", settings.getJSONArray("fences"));
        } else if ("location".equals(action)) {
            String target = String.valueOf(fields.get("targetid"));
            if (!hasTarget(settings.getJSONArray("beacons"), target) && !hasTarget(settings.getJSONArray("fences"), target)) {
                return error("4", "Unknown target " + target);
            }
            cellforceEvents.put(new JSONObject(fields));
        } else {
            return error("5", "Unknown action " + action);
        }
        return new JSONObject().put("status", "success");
    }

    private static boolean hasTarget(JSONArray targets, String id) throws JSONException {
        for (int i = 0; i < targets.length(); i++) {
            if (id.equals(targets.getJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(String code, String details) throws JSONException {
        return new JSONObject().put("status", "error").put("errcode", code).put("details", details);
    }
}
