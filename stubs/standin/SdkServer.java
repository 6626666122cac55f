/*
 * STAND-IN for the SDK's REST server, the server behind the manifest meta-data
 * com.dorrizo.usercontext.baseServiceUrl (default http://127.0.0.1:8080/), which can't be had here.
 * It answers the requests that the SDK's code makes (the paths of UrlBuilder, the bodies of the
 * protocol beans, the status codes that the services and rest workers read), with answers computed
 * from what it was sent and from one data file: the organizations with their applications (api
 * keys), places and content, the place bubble radius and the profile rules with their version
 * (sdk-server.json beside this file). Users and what they send are kept in memory.
 *
 *     SdkServer <port> [data file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer extends StandInServer {
    static final String DATA = "stubs/standin/sdk-server.json";
    /** The error code by which the SDK marks its application's credentials as refused. */
    static final int BAD_CREDENTIALS = 10000;

    private final JSONObject data;
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private long lastUserId;

    /** A user that registered, with what the SDK sent for it. */
    private static final class User {
        JSONObject account;
        String timeZone;
        final Map<Long, JSONObject> applications = new LinkedHashMap<Long, JSONObject>();
        final JSONArray placeEvents = new JSONArray();
        final List<String> logLines = new ArrayList<String>();
        JSONObject profile;
        JSONObject push;
        JSONArray ppois;
    }

    public SdkServer(int port, File data) throws IOException, JSONException {
        super(port);
        this.data = readJson(data);
    }

    public static void main(String[] args) throws IOException, JSONException {
        StandInServer server = new SdkServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : DATA)).start();
        System.out.println("SDK server stand-in on " + server.url());
    }

    @Override
    protected void serve(HttpExchange exchange, String[] path) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String route = method + " " + path[0];
        if ("POST users".equals(route) && path.length == 1) {
            createUser(exchange);
        } else if ("GET rules".equals(route)) {
            rules(exchange);
        } else if ("POST analytics".equals(route) && path.length == 2 && "clientlogfile".equals(path[1])) {
            String userId = pairs(exchange.getRequestURI().getRawQuery()).get("user_id");
            User user = authenticated(exchange, userId == null ? "" : userId);
            if (user != null) {
                for (String line : new String(body(exchange), StandardCharsets.UTF_8).split("\n")) {
                    if (!line.trim().isEmpty()) {
                        user.logLines.add(line);
                    }
                }
                empty(exchange, 200);
            }
        } else if ("users".equals(path[0]) && path.length > 1) {
            User user = authenticated(exchange, path[1]);
            if (user != null) {
                serveUser(exchange, method, user, path);
            }
        } else {
            empty(exchange, 404);
        }
    }

    private void serveUser(HttpExchange exchange, String method, User user, String[] path) throws IOException, JSONException {
        String route = method + " " + String.join("/", java.util.Arrays.copyOfRange(path, 2, path.length));
        if ("DELETE ".equals(route)) {
            users.remove(user.account.getLong("id"));
            empty(exchange, 200);
        } else if ("PUT timezone".equals(route)) {
            String zone = exchange.getRequestHeaders().getFirst("X-Client-Timezone");
            if (zone == null) {
                empty(exchange, 400);
            } else {
                user.timeZone = zone;
                empty(exchange, 200);
            }
        } else if ("POST application".equals(route)) {
            registerApplication(exchange, user, jsonBody(exchange));
        } else if ("GET application".equals(route)) {
            JSONArray applications = new JSONArray();
            for (JSONObject application : user.applications.values()) {
                applications.put(new JSONObject(application.toString())
                        .put("valid", organizationOf(application.getLong("organizationId")) != null));
            }
            json(exchange, 200, applications);
        } else if ("GET placebubble".equals(route)) {
            placeBubble(exchange, user);
        } else if ("POST content/search/contentattributes".equals(route)) {
            JSONObject wanted = jsonBody(exchange).optJSONObject("searchAttributes");
            json(exchange, 200, content(user, wanted == null ? new JSONObject() : wanted, null, null));
        } else if ("POST content/search".equals(route)) {
            // The filter parameter (profiling allowed) narrows nothing: content here targets no profile.
            JSONObject event = jsonBody(exchange);
            json(exchange, 200, content(user, null, event.getLong("placeId"), event.optString("type", null)));
        } else if ("GET".equals(method) && path.length == 4 && "content".equals(path[2])) {
            JSONArray found = content(user, null, null, null);
            for (int i = 0; i < found.length(); i++) {
                if (path[3].equals(found.getJSONObject(i).optString("uuid"))) {
                    json(exchange, 200, found.getJSONObject(i));
                    return;
                }
            }
            empty(exchange, 404);
        } else if ("PUT".equals(method) && path.length == 5 && "organization".equals(path[2]) && "placeevents".equals(path[4])) {
            if (!registeredOrganization(user, Long.parseLong(path[3]))) {
                empty(exchange, 404);
                return;
            }
            JSONArray events = jsonBody(exchange).optJSONArray("organizationPlaceEvents");
            for (int i = 0; events != null && i < events.length(); i++) {
                user.placeEvents.put(events.get(i));
            }
            empty(exchange, 200);
        } else if ("PUT profile".equals(route)) {
            user.profile = jsonBody(exchange);
            empty(exchange, 200);
        } else if ("POST push".equals(route)) {
            JSONObject detail = jsonBody(exchange);
            if (detail.optString("pushToken").isEmpty()) {
                empty(exchange, 400);
            } else {
                user.push = detail;
                json(exchange, 200, detail);
            }
        } else if ("POST ppoi".equals(route)) {
            user.ppois = new JSONArray(new String(body(exchange), StandardCharsets.UTF_8));
            empty(exchange, 200);
        } else {
            empty(exchange, 404);
        }
    }

    /** A new anonymous user with the credentials that the SDK generated for it. */
    private void createUser(HttpExchange exchange) throws IOException, JSONException {
        JSONObject sent = jsonBody(exchange);
        if (sent.optString("email").isEmpty() || sent.optString("password").isEmpty()) {
            empty(exchange, 400);
            return;
        }
        User user = new User();
        user.account = new JSONObject().put("id", ++lastUserId).put("email", sent.getString("email"))
                .put("password", sent.getString("password")).put("role", sent.optString("role", "ANONYMOUS"));
        users.put(lastUserId, user);
        JSONObject answer = new JSONObject(user.account.toString());
        answer.remove("password");
        json(exchange, 200, answer);
    }

    /**
     * The user of the id, when the request carries that user's Basic credentials; otherwise the
     * answer is already sent (404 for an unknown user, 401 for other credentials).
     */
    private User authenticated(HttpExchange exchange, String id) throws IOException, JSONException {
        User user = users.get(Long.parseLong(id));
        if (user == null) {
            empty(exchange, 404);
            return null;
        }
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String expected = user.account.getString("email") + ":" + user.account.getString("password");
        if (!authorization.startsWith("Basic ")
                || !expected.equals(new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8))) {
            empty(exchange, 401);
            return null;
        }
        return user;
    }

    /** The application of the api key and package, or the error that marks bad credentials. */
    private void registerApplication(HttpExchange exchange, User user, JSONObject sent) throws IOException, JSONException {
        JSONArray organizations = data.getJSONArray("organizations");
        for (int i = 0; i < organizations.length(); i++) {
            JSONObject organization = organizations.getJSONObject(i);
            JSONArray applications = organization.getJSONArray("applications");
            for (int j = 0; j < applications.length(); j++) {
                JSONObject application = applications.getJSONObject(j);
                if (application.getString("apiKey").equals(sent.optString("apiKey"))
                        && application.getString("identifier").equals(sent.optString("identifier"))) {
                    JSONObject registered = new JSONObject().put("applicationId", application.getLong("applicationId"))
                            .put("organizationId", organization.getLong("id")).put("subscriptionPermission", true)
                            .put("locationPermission", application.optBoolean("locationPermission", true))
                            .put("profilePermission", application.optBoolean("profilePermission", true)).put("valid", true);
                    user.applications.put(application.getLong("applicationId"), registered);
                    json(exchange, 200, registered);
                    return;
                }
            }
        }
        json(exchange, 400, new JSONObject().put("errorCode", BAD_CREDENTIALS).put("errorMessage", "Bad credentials"));
    }

    /**
     * The places of the user's organizations; with a position, only those within the bubble
     * radius of it.
     */
    private void placeBubble(HttpExchange exchange, User user) throws IOException, JSONException {
        Map<String, String> query = pairs(exchange.getRequestURI().getRawQuery());
        JSONArray places = new JSONArray();
        for (JSONObject organization : organizations(user)) {
            JSONArray all = organization.getJSONArray("places");
            for (int i = 0; i < all.length(); i++) {
                JSONObject place = new JSONObject(all.getJSONObject(i).toString()).put("organizationId", organization.getLong("id"));
                if (!query.containsKey("latitude") || distance(place, Double.parseDouble(query.get("latitude")),
                        Double.parseDouble(query.get("longitude"))) <= data.getDouble("bubbleRadiusMeters")) {
                    places.put(place);
                }
            }
        }
        json(exchange, 200, new JSONObject().put("organizationPlaces", places));
    }

    /** Meters from the place (its circle's center, else its polygon's first point) to the position. */
    static double distance(JSONObject place, double latitude, double longitude) throws JSONException {
        JSONObject circle = place.optJSONObject("geoFenceCircle");
        JSONObject at = circle != null ? circle.getJSONObject("location")
                : place.getJSONObject("geoFencePolygon").getJSONArray("locations").getJSONObject(0);
        double dLat = Math.toRadians(at.getDouble("latitude") - latitude);
        double dLon = Math.toRadians(at.getDouble("longitude") - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(at.getDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The unexpired content of the user's organizations as content descriptors: those whose
     * attributes hold every wanted one, or those of the place (and, when the item names one, of
     * the event type).
     */
    private JSONArray content(User user, JSONObject wanted, Long placeId, String eventType) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject organization : organizations(user)) {
            JSONArray items = organization.getJSONArray("content");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = new JSONObject(items.getJSONObject(i).toString());
                JSONArray places = (JSONArray) item.remove("placeIds");
                Object trigger = item.remove("trigger");
                if (item.optLong("expires", Long.MAX_VALUE) < System.currentTimeMillis()) {
                    continue;
                }
                if (placeId != null) {
                    if (!lists(places, placeId) || (trigger != null && eventType != null && !trigger.equals(eventType))) {
                        continue;
                    }
                } else if (wanted != null && !hasAll(item, wanted)) {
                    continue;
                }
                found.put(item);
            }
        }
        return found;
    }

    private static boolean lists(JSONArray ids, long id) throws JSONException {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAll(JSONObject item, JSONObject wanted) throws JSONException {
        JSONObject attributes = item.has("contentAttributes")
                ? item.getJSONObject("contentAttributes").optJSONObject("attributes") : null;
        for (String key : wanted.keySet()) {
            if (attributes == null || !wanted.getString(key).equals(attributes.optString(key, null))) {
                return false;
            }
        }
        return true;
    }

    /** The rules file when the version the SDK has (its ETag header) is not the current one. */
    private void rules(HttpExchange exchange) throws IOException, JSONException {
        JSONObject rules = data.getJSONObject("rules");
        String version = rules.getString("version");
        if (version.equals(exchange.getRequestHeaders().getFirst("ETag"))) {
            empty(exchange, 304);
        } else {
            exchange.getResponseHeaders().set("Etag", version);
            json(exchange, 200, rules.getJSONObject("file"));
        }
    }

    private List<JSONObject> organizations(User user) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject application : user.applications.values()) {
            JSONObject organization = organizationOf(application.getLong("organizationId"));
            if (organization != null && !found.contains(organization)) {
                found.add(organization);
            }
        }
        return found;
    }

    private boolean registeredOrganization(User user, long organizationId) throws JSONException {
        return organizations(user).contains(organizationOf(organizationId));
    }

    private JSONObject organizationOf(long id) throws JSONException {
        JSONArray organizations = data.getJSONArray("organizations");
        for (int i = 0; i < organizations.length(); i++) {
            if (organizations.getJSONObject(i).getLong("id") == id) {
                return organizations.getJSONObject(i);
            }
        }
        return null;
    }
}
