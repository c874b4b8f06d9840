// Stand-in endpoints of the company's log servers: upload token, file server, metrics gateway (event files) and its presigned storage.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Token service: GET /file/getUploadTokenAndParam issues a token with its nonce and timestamp and
 * keeps them. File server: POST /UploadFile (multipart) takes the file when its signature is the
 * SHA-1 of the sorted (token, timestamp, nonce) of an issued token, stores the bytes and answers
 * the stored name. Metrics gateway: GET /metrics/file/presignedUrl?fileId= hands out a signed PUT
 * URL on {@link #STORAGE_HOST}, the PUT stores its body, POST /metrics/file {"fileId"} records the
 * report of a stored file.
 */
public final class LogEndpoints {

    public static final String STORAGE_HOST = "oss.example";

    private static final Gson GSON = new Gson();
    /** upload token -> {nonce, timestamp} as issued. */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    /** stored name -> bytes (file server). */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** fileId -> signature of its presigned URL. */
    private static final Map<String, String> presigned = new ConcurrentHashMap<>();
    /** fileId -> PUT body (presigned storage). */
    private static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** fileIds reported to /metrics/file, oldest first. */
    private static final List<String> reported = new CopyOnWriteArrayList<>();

    private LogEndpoints() {
    }

    static void install() {
        StandInServer.route("token.release.example", "/file/getUploadTokenAndParam", LogEndpoints::token);
        StandInServer.route("fs.release.example", "/UploadFile", LogEndpoints::uploadFile);
        StandInServer.route("metrics.gateway.example", "/metrics/file/presignedUrl", LogEndpoints::presignedUrl);
        StandInServer.route("metrics.gateway.example", "/metrics/file", LogEndpoints::reportFile);
    }

    /** Bytes the file server stored under the name it answered, or null. */
    public static byte[] file(String storedName) {
        return files.get(storedName);
    }

    /** Names the file server stored files under. */
    public static List<String> fileNames() {
        return new ArrayList<>(files.keySet());
    }

    /** Bytes PUT to the presigned URL of the file id, or null. */
    public static byte[] object(String fileId) {
        return objects.get(fileId);
    }

    /** File ids reported to /metrics/file, oldest first. */
    public static List<String> reported() {
        return new ArrayList<>(reported);
    }

    private static StandInServer.Response token(StandInServer.Request request) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().substring(0, 8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        tokens.put(token, new String[]{nonce, timestamp});
        Map<String, Object> result = new HashMap<>();
        result.put("uploadToken", token);
        result.put("nonce", nonce);
        result.put("timeStamp", timestamp);
        result.put("expires", 600);
        result.put("appId", "zmas");
        result.put("fileExpires", 7);
        return ok(result);
    }

    private static StandInServer.Response uploadFile(StandInServer.Request request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> parts = multipart(request, fields);
        String token = fields.get("upload_token");
        String[] issued = token == null ? null : tokens.remove(token);
        if (issued == null || !issued[0].equals(fields.get("nonce")) || !issued[1].equals(fields.get("timestamp"))) {
            return fail("unknown upload token");
        }
        if (!signature(token, issued[1], issued[0]).equals(fields.get("signature"))) {
            return fail("signature mismatch");
        }
        byte[] bytes = parts.get("uploadfile");
        if (bytes == null) {
            return fail("no uploadfile");
        }
        String ext = fields.get("ext");
        String name = UUID.randomUUID() + (ext == null || ext.isEmpty() ? "" : "." + ext);
        files.put(name, bytes);
        Map<String, Object> result = new HashMap<>();
        result.put("fileName", name);
        return ok(result);
    }

    private static StandInServer.Response presignedUrl(StandInServer.Request request) {
        String fileId = queryParam(request.query, "fileId");
        if (fileId == null || fileId.isEmpty()) {
            return fail("fileId is required");
        }
        String signature = UUID.randomUUID().toString().replace("-", "");
        presigned.put(fileId, signature);
        StandInServer.route(STORAGE_HOST, "/metrics/" + fileId, LogEndpoints::put);
        Map<String, Object> result = new HashMap<>();
        result.put("uploadUrl", "https://" + STORAGE_HOST + "/metrics/" + fileId + "?signature=" + signature);
        return ok(result);
    }

    private static StandInServer.Response put(StandInServer.Request request) {
        String fileId = request.path.substring("/metrics/".length());
        String signature = presigned.get(fileId);
        if (!"PUT".equals(request.method) || signature == null || !signature.equals(queryParam(request.query, "signature"))) {
            return StandInServer.Response.text(403, "SignatureDoesNotMatch");
        }
        objects.put(fileId, request.body);
        return new StandInServer.Response(200, null);
    }

    private static StandInServer.Response reportFile(StandInServer.Request request) {
        JsonObject json = GSON.fromJson(request.bodyText(), JsonObject.class);
        String fileId = json == null || !json.has("fileId") ? null : json.get("fileId").getAsString();
        if (fileId == null || !objects.containsKey(fileId)) {
            return fail("file not uploaded: " + fileId);
        }
        reported.add(fileId);
        return ok(null);
    }

    /** As the client's upload/Utilities.makeSignature: SHA-1 of the sorted three, upper-case hex. */
    private static String signature(String token, String timestamp, String nonce) throws Exception {
        String[] array = {token, timestamp, nonce};
        Arrays.sort(array);
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", array).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** multipart/form-data: text fields into fields, every part's bytes by name. */
    static Map<String, byte[]> multipart(StandInServer.Request request, Map<String, String> fields) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            String content = part.substring(end + 4, part.length() - 2);
            parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            if (!headers.contains("filename=")) {
                fields.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    private static String queryParam(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static StandInServer.Response ok(Object result) {
        Map<String, Object> body = new HashMap<>();
        body.put("status", true);
        body.put("message", "success");
        body.put("result", result);
        return StandInServer.Response.json(GSON.toJson(body));
    }

    private static StandInServer.Response fail(String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("status", false);
        body.put("message", message);
        return StandInServer.Response.json(GSON.toJson(body));
    }
}
