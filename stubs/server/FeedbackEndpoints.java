// Stand-in endpoints of the company's feedback server (zmas feedback/net/FeedbackNetHelper): file upload and opinion submit on feedback-sdk.example.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /file/upload takes multipart form data (part "file" with its filename, part "appKey"),
 * stores the file's bytes under a new name and answers the zmas Response shape with the stored
 * file's url as result. POST /userOpinion/upload takes the opinion as JSON (urls, tag, desc,
 * appKey, version, ext, deviceId, userId), keeps it and answers {"status":true,..}.
 */
public final class FeedbackEndpoints {

    public static final String HOST = "feedback-sdk.example";
    public static final String UPLOAD = "/file/upload";
    public static final String OPINION = "/userOpinion/upload";

    private static final Gson GSON = new Gson();
    private static final Map<String, byte[]> files = new LinkedHashMap<>();
    private static final List<Map<String, Object>> opinions = new CopyOnWriteArrayList<>();

    private FeedbackEndpoints() {
    }

    static void install() {
        StandInServer.route(HOST, UPLOAD, FeedbackEndpoints::upload);
        StandInServer.route(HOST, OPINION, FeedbackEndpoints::opinion);
    }

    /** Stored files by the url answered for them, oldest first. */
    public static synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    /** Opinions received so far, oldest first. */
    public static List<Map<String, Object>> opinions() {
        return new ArrayList<>(opinions);
    }

    private static StandInServer.Response upload(StandInServer.Request request) {
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(request.header("Content-Type")));
        if (!boundary.find()) {
            return StandInServer.Response.json("{\"status\":false,\"message\":\"not multipart\"}");
        }
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher filename = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(head);
            if (filename.find()) {
                // the part's bytes end before the CRLF that precedes the next delimiter
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = UUID.randomUUID() + "_" + filename.group(1);
                String url = "https://" + HOST + "/file/" + name;
                synchronized (FeedbackEndpoints.class) {
                    files.put(url, content);
                }
                return StandInServer.Response.json("{\"status\":true,\"message\":\"success\",\"result\":" + GSON.toJson(url) + "}");
            }
            at = next;
        }
        return StandInServer.Response.json("{\"status\":false,\"message\":\"no file part\"}");
    }

    private static StandInServer.Response opinion(StandInServer.Request request) {
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.text(405, "POST only");
        }
        Map<String, Object> opinion = GSON.fromJson(request.bodyText(), new TypeToken<Map<String, Object>>() {
        }.getType());
        if (opinion == null || opinion.get("desc") == null) {
            return StandInServer.Response.json("{\"status\":false,\"message\":\"no opinion\"}");
        }
        opinions.add(opinion);
        return StandInServer.Response.json("{\"status\":true,\"message\":\"success\",\"result\":" + GSON.toJson(String.valueOf(opinions.size())) + "}");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
