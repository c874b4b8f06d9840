// Stand-in endpoints of the company RN version service (gateway-test.example / gateway.example /version/rn/query/app, ZRNBundleManager) and of the bundle server (bundles.example) that serves the gzip JS bundles.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Answers from the bundles published with {@link #publish}. The version service (POST, JSON body
 * RNVersion with the asking app's appKey) lists the newest version of every published bundle in
 * rnVersions, in the {status, message, result} shape. A published bundle is served gzip-compressed
 * at https://bundles.example/&lt;appKey&gt;/&lt;version&gt;/index.bundle; a GET whose appKey or version
 * query names another bundle answers 404.
 */
public final class RnEndpoints {

    static final String[] GATEWAYS = {"gateway-test.example", "gateway.example"};
    public static final String QUERY = "/version/rn/query/app";
    public static final String BUNDLES = "bundles.example";

    /** Newest published bundle by appKey (a later publish replaces the listed version). */
    private static final Map<String, Published> published = new ConcurrentHashMap<>();

    private static final class Published {
        String appKey;
        String version;
        String url;
        String md5;
        long updateTime;
    }

    private RnEndpoints() {
    }

    static void install() {
        for (String host : GATEWAYS) {
            StandInServer.route(host, QUERY, RnEndpoints::query);
        }
    }

    /**
     * Publishes a version of a bundle: its JS is served gzip-compressed and listed in rnVersions.
     *
     * @return the bundle's androidUrl
     */
    public static String publish(String appKey, String version, byte[] bundle) throws Exception {
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            out.write(bundle);
        }
        byte[] served = gzip.toByteArray();
        Published p = new Published();
        p.appKey = appKey;
        p.version = version;
        p.url = "https://" + BUNDLES + bundlePath(appKey, version);
        p.md5 = md5(served);
        p.updateTime = System.currentTimeMillis();
        StandInServer.route(BUNDLES, bundlePath(appKey, version), request -> download(request, appKey, version, served));
        published.put(appKey, p);
        return p.url;
    }

    /** MD5 (hex) of the gzip file served for the newest published version of the appKey. */
    public static String md5(String appKey) {
        Published p = published.get(appKey);
        return p == null ? null : p.md5;
    }

    public static String bundlePath(String appKey, String version) {
        return "/" + appKey + "/" + version + "/index.bundle";
    }

    private static StandInServer.Response query(StandInServer.Request request) {
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        JsonElement body = JsonParser.parseString(request.bodyText());
        JsonElement appKey = body.isJsonObject() ? body.getAsJsonObject().get("appKey") : null;
        if (appKey == null || appKey.isJsonNull() || appKey.getAsString().isEmpty()) {
            return PackageEndpoints.answer(false, "appKey is missing", null);
        }
        JsonArray versions = new JsonArray();
        for (Published p : published.values()) {
            JsonObject v = new JsonObject();
            v.addProperty("appKey", p.appKey);
            v.addProperty("androidUrl", p.url);
            v.addProperty("versionCode", p.version);
            v.addProperty("preLoad", false);
            v.addProperty("updateTime", p.updateTime);
            versions.add(v);
        }
        JsonObject result = new JsonObject();
        result.addProperty("appKey", appKey.getAsString());
        result.add("rnVersions", versions);
        return PackageEndpoints.answer(true, "success", result);
    }

    private static StandInServer.Response download(StandInServer.Request request, String appKey, String version, byte[] served) {
        if (!"GET".equals(request.method)) {
            return StandInServer.Response.text(405, "GET only");
        }
        Map<String, String> query = query(request.query);
        if (query.containsKey("appKey") && !appKey.equals(query.get("appKey"))
                || query.containsKey("version") && !version.equals(query.get("version"))) {
            return StandInServer.Response.text(404, "no bundle " + query.get("appKey") + " " + query.get("version"));
        }
        return new StandInServer.Response(200, served).header("Content-Type", "application/octet-stream");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // the client encodes the values once more than needed, so they are decoded until stable
            String decoded;
            while (!(decoded = URLDecoder.decode(value, StandardCharsets.UTF_8)).equals(value)) {
                value = decoded;
            }
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), value);
        }
        return map;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
