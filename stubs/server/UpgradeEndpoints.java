// Stand-in endpoints of the company upgrade server (upgrade-test.example / upgrade-prod.example, UpgradeUtil.getUrl): upgrade check, version report, APK download.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers from the versions published with {@link #publish}. The check compares the client's
 * version with the published one: a newer one answers its UpgradeResp fields with the APK's
 * downloadUrl on the asked host, otherwise the answer has no downloadUrl ("no new version"); the
 * published hot fixes come with both. The report answers true for a named app and version. Both
 * answer in the {status, message, result} shape; parameters are read from the query string and
 * from a JSON or form body alike.
 */
public final class UpgradeEndpoints {

    static final String[] HOSTS = {"upgrade-test.example", "upgrade-prod.example"};
    public static final String CHECK = "/checkUpgrade";
    public static final String COLLECT = "/collectUpgrade";

    /** Published versions by appKey / packName (a later publish replaces the earlier one). */
    private static final Map<String, Published> published = new ConcurrentHashMap<>();

    private static final class Published {
        String versionName;
        long versionCode;
        String desc;
        boolean mustUpdate;
        boolean weakUpdate;
        String apkPath;
        JsonArray hotFixes;
    }

    private UpgradeEndpoints() {
    }

    static void install() {
        for (String host : HOSTS) {
            StandInServer.route(host, CHECK, UpgradeEndpoints::check);
            StandInServer.route(host, COLLECT, UpgradeEndpoints::collect);
        }
    }

    /**
     * Publishes a version of an app; its APK is served at /apk/&lt;app&gt;-&lt;versionName&gt;.apk on both
     * upgrade hosts.
     *
     * @param app      the appKey or packName the client asks with
     * @param apk      the APK bytes, or null for a version without a download (hot fixes only)
     * @param hotFixes hot-fix entries, serialised with Gson into hotfixDtoList
     * @return the APK path on the upgrade hosts, or null without an APK
     */
    public static String publish(String app, String versionName, long versionCode, String desc,
                                 boolean mustUpdate, boolean weakUpdate, byte[] apk, Object... hotFixes) {
        Published p = new Published();
        p.versionName = versionName;
        p.versionCode = versionCode;
        p.desc = desc;
        p.mustUpdate = mustUpdate;
        p.weakUpdate = weakUpdate;
        p.hotFixes = new JsonArray();
        Gson gson = new Gson();
        for (Object hotFix : hotFixes) {
            p.hotFixes.add(gson.toJsonTree(hotFix));
        }
        if (apk != null) {
            p.apkPath = "/apk/" + app + "-" + versionName + ".apk";
            for (String host : HOSTS) {
                StandInServer.route(host, p.apkPath, request -> new StandInServer.Response(200, apk)
                        .header("Content-Type", "application/vnd.android.package-archive"));
            }
        }
        published.put(app, p);
        return p.apkPath;
    }

    private static StandInServer.Response check(StandInServer.Request request) {
        Map<String, String> params = params(request);
        String app = app(params);
        Published p = app == null ? null : published.get(app);
        JsonObject result = new JsonObject();
        result.addProperty("appKey", app);
        result.add("hotfixDtoList", p == null ? new JsonArray() : p.hotFixes);
        if (p != null && p.apkPath != null && isNewer(p, params)) {
            result.addProperty("downloadUrl", "https://" + request.host + p.apkPath);
            result.addProperty("version", p.versionName);
            result.addProperty("versionDesc", p.desc);
            result.addProperty("mustUpdate", p.mustUpdate);
            result.addProperty("weakUpdate", p.weakUpdate);
        }
        return PackageEndpoints.answer(true, "", result);
    }

    private static StandInServer.Response collect(StandInServer.Request request) {
        Map<String, String> params = params(request);
        if (app(params) == null || (params.get("versionName") == null && params.get("versionCode") == null)) {
            return PackageEndpoints.answer(false, "app or version is missing", null);
        }
        return PackageEndpoints.answer(true, "", new JsonPrimitive(true));
    }

    /** The client's versionCode decides when sent, else its versionName (compared part by part). */
    private static boolean isNewer(Published p, Map<String, String> params) {
        String code = params.get("versionCode");
        if (code != null && !code.isEmpty()) {
            return p.versionCode > Long.parseLong(code);
        }
        String[] mine = p.versionName.split("\\D+");
        String[] theirs = String.valueOf(params.get("versionName")).split("\\D+");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            long a = i < mine.length && !mine[i].isEmpty() ? Long.parseLong(mine[i]) : 0;
            long b = i < theirs.length && !theirs[i].isEmpty() ? Long.parseLong(theirs[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static String app(Map<String, String> params) {
        String appKey = params.get("appKey");
        if (appKey != null && !appKey.isEmpty() && published.containsKey(appKey)) {
            return appKey;
        }
        String packName = params.get("packName");
        return packName != null && !packName.isEmpty() ? packName : appKey;
    }

    private static Map<String, String> params(StandInServer.Request request) {
        Map<String, String> params = new HashMap<>();
        form(request.query, params);
        String body = request.bodyText().trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            form(body, params);
        }
        return params;
    }

    private static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
