// Stand-in endpoints of the company's ZMAS package server (sdk.example /versions/querySubApps and /versions/query) and of the CDN (cdn.example) that serves the package files.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers from the packages published with {@link #publish}: /versions/query gives the newest
 * version of the asked appKey, /versions/querySubApps gives {asking appKey: [its sub apps]}, both
 * in the {status, message, result} shape the zmas code parses. A published file is served from
 * the CDN; its URL and MD5 go into the version's ext under the names the code reads for the type.
 */
public final class PackageEndpoints {

    static final String SDK = "sdk.example";
    static final String CDN = "cdn.example";

    /** Published packages by appKey (a later publish replaces the earlier version). */
    private static final Map<String, Published> packages = new ConcurrentHashMap<>();

    private static final class Published {
        String hostAppKey;
        JsonObject appInfo;
    }

    private PackageEndpoints() {
    }

    static void install() {
        StandInServer.route(SDK, "/versions/querySubApps", PackageEndpoints::querySubApps);
        StandInServer.route(SDK, "/versions/query", PackageEndpoints::query);
    }

    /**
     * Publishes a version of a package.
     *
     * @param hostAppKey the app that lists it among its sub apps (querySubApps), or null when it is
     *                   only asked for by its own appKey (like the SDK switch config)
     * @param type       package type as the code reads it: "4"/"21" RN, "8"/"22" H5, "5" config, "6" resource
     * @param content    the version's content (JSON text), or null
     * @param file       bytes served from the CDN, or null
     * @param md5        the MD5 announced for the file; null announces the MD5 of the bytes
     * @return the file's URL, or null without a file
     */
    public static String publish(String hostAppKey, String appKey, String type, String version, String content,
                                 byte[] file, String md5) throws Exception {
        JsonObject versionJson = new JsonObject();
        versionJson.addProperty("appKey", appKey);
        versionJson.addProperty("code", version);
        versionJson.addProperty("content", content);
        String url = null;
        if (file != null) {
            String path = "/zmas/package/" + appKey + "/" + version;
            url = "https://" + CDN + path;
            StandInServer.route(CDN, path, request -> new StandInServer.Response(200, file)
                    .header("Content-Type", "application/octet-stream"));
            String announced = md5 != null ? md5 : md5(file);
            JsonObject ext = new JsonObject();
            if ("4".equals(type) || "21".equals(type)) {
                ext.addProperty("androidUrl", url);
                ext.addProperty("AndroidMd5", announced);
            } else if ("8".equals(type) || "22".equals(type)) {
                ext.addProperty("h5fileUrl", url);
                ext.addProperty("hash", announced);
            }
            if (ext.size() > 0) {
                versionJson.addProperty("ext", ext.toString());
            }
        }
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("appKey", appKey);
        appInfo.addProperty("type", type);
        appInfo.add("version", versionJson);
        Published published = new Published();
        published.hostAppKey = hostAppKey;
        published.appInfo = appInfo;
        packages.put(appKey, published);
        return url;
    }

    /**
     * Sets the app-level fields of a published package that /versions/query answers beside its
     * version: icon, desc and content (JSON text of a map, e.g. {"internationalAppName":{"ZH_CN":..}}).
     */
    public static void describe(String appKey, String icon, String desc, String content) {
        JsonObject appInfo = packages.get(appKey).appInfo;
        appInfo.addProperty("icon", icon);
        appInfo.addProperty("desc", desc);
        appInfo.add("content", JsonParser.parseString(content));
    }

    private static StandInServer.Response query(StandInServer.Request request) {
        String appKey = appKey(request);
        Published published = appKey == null ? null : packages.get(appKey);
        if (published == null) {
            return answer(false, "no published version of " + appKey, null);
        }
        return answer(true, "", published.appInfo);
    }

    private static StandInServer.Response querySubApps(StandInServer.Request request) {
        String appKey = appKey(request);
        if (appKey == null) {
            return answer(false, "appKey is missing", null);
        }
        JsonArray subApps = new JsonArray();
        for (Published published : packages.values()) {
            if (appKey.equals(published.hostAppKey)) {
                subApps.add(published.appInfo);
            }
        }
        JsonObject result = new JsonObject();
        result.add(appKey, subApps);
        return answer(true, "", result);
    }

    private static String appKey(StandInServer.Request request) {
        JsonElement body = JsonParser.parseString(request.bodyText());
        if (!body.isJsonObject() || !body.getAsJsonObject().has("appKey") || body.getAsJsonObject().get("appKey").isJsonNull()) {
            return null;
        }
        return body.getAsJsonObject().get("appKey").getAsString();
    }

    /** The company servers' envelope {status, message, result}; the upgrade server answers in it too. */
    static StandInServer.Response answer(boolean status, String message, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        body.add("result", result);
        return StandInServer.Response.json(body.toString());
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
