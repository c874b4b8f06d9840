// Stand-in endpoint of the company H5 cache server (h5cache.example POST /checkVersion, H5CacheManager/H5Service) and of the CDN (cdn.example) that serves the listed files.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers from the file tables published with {@link #publish} and {@link #addFile}, in the
 * {status, message, result} envelope (framework.net.HttpResult) with a CacheFile as result: a
 * client without a version gets the whole table (every file marked add), one with the published
 * version gets no files, one with another version gets the whole table with mustUpdate. A listed
 * file is served from the CDN; its MD5 goes into the table as hash.
 */
public final class H5CacheEndpoints {

    static final String HOST = "h5cache.example";
    public static final String CHECK = "/checkVersion";

    /** Published tables by appKey (a later publish replaces the earlier one). */
    private static final Map<String, JsonObject> tables = new ConcurrentHashMap<>();

    private H5CacheEndpoints() {
    }

    static void install() {
        StandInServer.route(HOST, CHECK, H5CacheEndpoints::check);
    }

    /** Publishes a version of an app with an empty file table. */
    public static void publish(String appKey, String version) {
        JsonObject table = new JsonObject();
        table.addProperty("version", version);
        table.add("files", new JsonArray());
        tables.put(appKey, table);
    }

    /**
     * Lists a file of the page at path (as the page asks for it below /appKey) in the published
     * table and serves its bytes from the CDN.
     *
     * @param md5 the MD5 announced for the file; null announces the MD5 of the bytes
     * @return the file's URL
     */
    public static String addFile(String appKey, String path, byte[] body, String md5) throws Exception {
        JsonObject table = tables.get(appKey);
        String cdnPath = "/h5cache/" + appKey + "/" + table.get("version").getAsString() + path;
        StandInServer.route(PackageEndpoints.CDN, cdnPath, request -> new StandInServer.Response(200, body)
                .header("Content-Type", "application/octet-stream"));
        JsonObject file = new JsonObject();
        file.addProperty("path", path);
        file.addProperty("url", "https://" + PackageEndpoints.CDN + cdnPath);
        file.addProperty("hash", md5 != null ? md5 : md5(body));
        file.addProperty("add", true);
        table.getAsJsonArray("files").add(file);
        return file.get("url").getAsString();
    }

    private static StandInServer.Response check(StandInServer.Request request) {
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String appKey = body.has("appKey") ? body.get("appKey").getAsString() : null;
        JsonObject table = appKey == null ? null : tables.get(appKey);
        if (table == null) {
            return PackageEndpoints.answer(false, "no published version of " + appKey, null);
        }
        String version = body.has("version") ? body.get("version").getAsString() : "";
        JsonObject result = table.deepCopy();
        if (version.equals(table.get("version").getAsString())) {
            result.add("files", new JsonArray());
        } else if (!version.isEmpty()) {
            result.addProperty("mustUpdate", true);
        }
        return PackageEndpoints.answer(true, "", result);
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
