// Stand-in endpoints of the company's Cat track server (zmas cat/net/TrackNetHelper): CAT rows on track.example, LOGGER rows on track-log.example.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /mobile/metricLog takes a JSON array of records (UploadBean: messageId, moduleId, type,
 * metricKey, reportTime, createTime, data, userName, userId, userCode), keeps them per host and
 * answers the zmas Response shape {"status":true,"message":..,"result":records kept}.
 */
public final class CatEndpoints {

    public static final String CAT_HOST = "track.example";
    public static final String LOGGER_HOST = "track-log.example";
    public static final String PATH = "/mobile/metricLog";

    private static final Gson GSON = new Gson();
    private static final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();

    private CatEndpoints() {
    }

    static void install() {
        for (String host : new String[]{CAT_HOST, LOGGER_HOST}) {
            StandInServer.route(host, PATH, CatEndpoints::metricLog);
        }
    }

    /** Records received on the host so far, oldest first. */
    public static List<Map<String, Object>> records(String host) {
        List<Map<String, Object>> list = records.get(host);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static StandInServer.Response metricLog(StandInServer.Request request) {
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        List<Map<String, Object>> batch = GSON.fromJson(request.bodyText(), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        if (batch == null) {
            return StandInServer.Response.json("{\"status\":false,\"message\":\"empty body\"}");
        }
        List<Map<String, Object>> kept = records.computeIfAbsent(request.host, k -> new CopyOnWriteArrayList<>());
        kept.addAll(batch);
        return StandInServer.Response.json("{\"status\":true,\"message\":\"success\",\"result\":" + batch.size() + "}");
    }
}
