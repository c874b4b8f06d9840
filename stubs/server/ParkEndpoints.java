// Stand-in endpoints of the park-location gateway (location.parkgateway.example / api-test.parkgateway.example, parklocation Constants.getServerUrl): support check, fences, park maps, location sessions and reports.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gateway first checks the signature parklocation's SignInterceptor makes: x-sign = Base64 of
 * MD5 over x-timestamp + the parameters (GET: the query as name=value joined by '&amp;'; POST: the
 * JSON body, or a form as name=value joined by '&amp;') + the host's gateway key (the placeholders of
 * Constants.getGetWayKey); a wrong or missing one is refused with 401. Then it answers from the
 * centres and fences a test published, in the {status, message, result} shape, and keeps what the
 * client sends: open sessions, car infos, reported locations and entry/exit times (stamped here).
 */
public final class ParkEndpoints {

    static final Map<String, String> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put("location.parkgateway.example", "YOUR_GATEWAY_KEY");
        KEYS.put("api-test.parkgateway.example", "YOUR_TEST_GATEWAY_KEY");
    }

    /** Fences by centre id (each publish bumps the fence version). */
    private static final Map<Integer, JsonObject> fences = new ConcurrentHashMap<>();
    private static volatile int fenceVersion;
    private static final Map<Integer, Centre> centres = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> openSessions = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> carInfos = new ConcurrentHashMap<>();
    private static final List<JsonObject> reported = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> carCenterTimes = new CopyOnWriteArrayList<>();

    private static final class Centre {
        boolean supported;
        int configVersion;
        int mainVersion;
        JsonObject parkMain;
        JsonArray references;
        JsonArray roads = new JsonArray();
        JsonArray crossRoads = new JsonArray();
        JsonArray specialAreas = new JsonArray();
    }

    private interface Route {
        StandInServer.Response answer(Map<String, String> params, String body) throws Exception;
    }

    private ParkEndpoints() {
    }

    static void install() {
        for (String host : KEYS.keySet()) {
            route(host, "/isSupport", (p, b) -> ok(new JsonPrimitive(centre(p.get("centerId")) != null && centre(p.get("centerId")).supported)));
            route(host, "/getFenceConfigVersion", (p, b) -> ok(new JsonPrimitive(fenceVersion)));
            route(host, "/getFenceConfigs", (p, b) -> {
                JsonArray list = new JsonArray();
                fences.values().forEach(list::add);
                return ok(list);
            });
            route(host, "/getConfigVersion", (p, b) -> centreAnswer(p.get("centerId"), c -> new JsonPrimitive(c.configVersion)));
            route(host, "/getGPS2CoordinateList", (p, b) -> centreAnswer(p.get("centerId"), c -> c.references));
            route(host, "/getZoneRoadList", (p, b) -> centreAnswer(p.get("centerId"), c -> c.roads));
            route(host, "/getZoneCrossRoadList", (p, b) -> centreAnswer(p.get("centerId"), c -> c.crossRoads));
            route(host, "/getZoneSpecialAreas", (p, b) -> centreAnswer(p.get("centerId"), c -> c.specialAreas));
            route(host, "/getParkMainVersion", (p, b) -> centreAnswer(p.get("id"), c -> new JsonPrimitive(c.mainVersion)));
            route(host, "/getParkMains", (p, b) -> centreAnswer(p.get("id"), c -> c.parkMain));
            route(host, "/openLocation", (p, b) -> {
                JsonObject request = JsonParser.parseString(b).getAsJsonObject();
                openSessions.put(session(request), request);
                return ok(new JsonPrimitive(true));
            });
            route(host, "/closeLocation", (p, b) -> ok(new JsonPrimitive(openSessions.remove(session(JsonParser.parseString(b).getAsJsonObject())) != null)));
            route(host, "/updateCurrentCarInfo", (p, b) -> {
                JsonObject info = JsonParser.parseString(b).getAsJsonObject();
                carInfos.put(info.get("carCode").getAsString(), info);
                return ok(new JsonPrimitive(true));
            });
            route(host, "/reportLocation", (p, b) -> {
                reported.add(JsonParser.parseString(b).getAsJsonObject());
                return ok(new JsonPrimitive(true));
            });
            route(host, "/addCarCenterTime", (p, b) -> {
                JsonObject state = JsonParser.parseString(b).getAsJsonObject();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                state.addProperty("time", time);
                carCenterTimes.add(state);
                return ok(new JsonPrimitive(time));
            });
        }
    }

    /** Publishes a centre's fence point (FenceConfig: centerId, latitude, longitude). */
    public static void publishFence(int centerId, double latitude, double longitude) {
        JsonObject fence = new JsonObject();
        fence.addProperty("centerId", centerId);
        fence.addProperty("latitude", latitude);
        fence.addProperty("longitude", longitude);
        fences.put(centerId, fence);
        fenceVersion++;
    }

    /**
     * Publishes a centre's park map (a later publish of the same centre raises its versions).
     *
     * @param supported  what isSupport answers for it
     * @param references the GPS-to-map reference points, each {latitude, longitude, x, y}
     */
    public static void publishCentre(int centerId, boolean supported, String parkName, int parkLength, int parkWidth,
                                     double[]... references) {
        Centre old = centres.get(centerId);
        Centre c = new Centre();
        c.supported = supported;
        c.configVersion = old == null ? 1 : old.configVersion + 1;
        c.mainVersion = old == null ? 1 : old.mainVersion + 1;
        c.parkMain = new JsonObject();
        c.parkMain.addProperty("id", centerId);
        c.parkMain.addProperty("version", c.mainVersion);
        c.parkMain.addProperty("parkLength", parkLength);
        c.parkMain.addProperty("parkWidth", parkWidth);
        c.parkMain.addProperty("parkName", parkName);
        c.references = new JsonArray();
        for (double[] r : references) {
            JsonObject point = new JsonObject();
            point.addProperty("latitude", r[0]);
            point.addProperty("longitude", r[1]);
            point.addProperty("x", r[2]);
            point.addProperty("y", r[3]);
            c.references.add(point);
        }
        centres.put(centerId, c);
    }

    /** Locations reported so far (ReportLocation bodies), oldest first. */
    public static List<JsonObject> reported() {
        return new ArrayList<>(reported);
    }

    /** Entry ("1") and exit ("2") times reported so far (CarStayState bodies + the time stamped here). */
    public static List<JsonObject> carCenterTimes() {
        return new ArrayList<>(carCenterTimes);
    }

    /** Whether a car's location session at a centre is open (openLocation without closeLocation). */
    public static boolean isOpen(String carCode, int centerId) {
        return openSessions.containsKey(carCode + "@" + centerId);
    }

    /** Forgets what clients sent; published centres and fences stay. */
    public static void reset() {
        openSessions.clear();
        carInfos.clear();
        reported.clear();
        carCenterTimes.clear();
    }

    private static void route(String host, String path, Route route) {
        StandInServer.route(host, path, request -> {
            Map<String, String> params = new LinkedHashMap<>();
            String signed = signedParams(request, params);
            String timestamp = request.header("x-timestamp");
            String sign = request.header("x-sign");
            if (timestamp == null || sign == null || !sign.equals(sign(timestamp + signed + KEYS.get(request.host)))) {
                JsonObject refused = new JsonObject();
                refused.addProperty("status", false);
                refused.addProperty("message", "x-sign does not match");
                return new StandInServer.Response(401, refused.toString().getBytes(StandardCharsets.UTF_8))
                        .header("Content-Type", "application/json; charset=utf-8");
            }
            return route.answer(params, request.bodyText());
        });
    }

    /** The parameter string the client signed; also fills params from the query. */
    private static String signedParams(StandInServer.Request request, Map<String, String> params) throws Exception {
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if ("GET".equals(request.method)) {
            StringBuilder joined = new StringBuilder();
            params.forEach((k, v) -> joined.append(joined.length() == 0 ? "" : "&").append(k).append('=').append(v));
            return joined.toString();
        }
        String type = String.valueOf(request.header("Content-Type"));
        if (type.contains("/json")) {
            return request.bodyText();
        }
        if (type.contains("x-www-form-urlencoded")) {
            StringBuilder joined = new StringBuilder();
            for (String pair : request.bodyText().split("&")) {
                int eq = pair.indexOf('=');
                joined.append(joined.length() == 0 ? "" : "&")
                        .append(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8")).append('=')
                        .append(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return joined.toString();
        }
        return "";
    }

    private static String sign(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static Centre centre(String id) {
        try {
            return id == null ? null : centres.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private interface Part {
        JsonElement of(Centre centre);
    }

    private static StandInServer.Response centreAnswer(String id, Part part) {
        Centre c = centre(id);
        if (c == null) {
            return PackageEndpoints.answer(false, "no park map for centre " + id, null);
        }
        return ok(part.of(c));
    }

    private static String session(JsonObject request) {
        return request.get("carCode").getAsString() + "@" + request.get("centerId").getAsInt();
    }

    private static StandInServer.Response ok(JsonElement result) {
        return PackageEndpoints.answer(true, "", result);
    }
}
