// Stand-in endpoint of the company's web file upload server (files.upload.example /UploadWebFile).
package server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /UploadWebFile (multipart: appid, nonce, timestamp, signature, optional upload_token,
 * group, ext, expires, filename, uploadfile) takes the file when the signature is the SHA-1 of the
 * sorted (upload_token or the app's secret, timestamp, nonce), upper-case hex, stores the bytes and
 * answers {status true, statusCode "0", result {fileName}}. The server knows one app,
 * {@link #APP_ID} with {@link #SECRET}, and the tokens {@link #issueToken} gave it. A wrong
 * signature or an unknown app is answered status false, statusCode "401", "signature mismatch".
 */
public final class UploadEndpoints {

    public static final String HOST = "files.upload.example";
    public static final String PATH = "/UploadWebFile";
    public static final String APP_ID = "fdriver-web";
    public static final String SECRET = "stand-in-upload-secret";

    private static final Gson GSON = new Gson();
    /** appId -> secret. */
    private static final Map<String, String> secrets = new ConcurrentHashMap<>();
    /** upload token -> appId. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** stored name -> bytes. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private UploadEndpoints() {
    }

    static void install() {
        secrets.put(APP_ID, SECRET);
        StandInServer.route(HOST, PATH, UploadEndpoints::upload);
    }

    /** A new upload token of the app, as the server hands one to its page. */
    public static String issueToken(String appId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, appId);
        return token;
    }

    /** Bytes stored under the name the server answered, or null. */
    public static byte[] file(String storedName) {
        return files.get(storedName);
    }

    private static StandInServer.Response upload(StandInServer.Request request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> parts = LogEndpoints.multipart(request, fields);
        String appId = fields.get("appid");
        String token = fields.get("upload_token");
        String key = token != null ? (appId != null && appId.equals(tokens.get(token)) ? token : null) : secrets.get(appId);
        String nonce = fields.get("nonce");
        String timestamp = fields.get("timestamp");
        if (key == null || nonce == null || timestamp == null
                || !signature(key, timestamp, nonce).equals(fields.get("signature"))) {
            return answer(false, "401", "signature mismatch", null);
        }
        byte[] bytes = parts.get("uploadfile");
        if (bytes == null) {
            return answer(false, "400", "no uploadfile", null);
        }
        String ext = fields.get("ext");
        String name = UUID.randomUUID() + (ext == null || ext.isEmpty() ? "" : "." + ext);
        files.put(name, bytes);
        Map<String, Object> result = new HashMap<>();
        result.put("fileName", name);
        return answer(true, "0", "success", result);
    }

    /** As the client's UploadSigUtil.makeSignature. */
    private static String signature(String key, String timestamp, String nonce) throws Exception {
        String[] array = {key, timestamp, nonce};
        Arrays.sort(array);
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", array).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static StandInServer.Response answer(boolean status, String statusCode, String message, Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("statusCode", statusCode);
        body.put("message", message);
        body.put("result", result);
        return StandInServer.Response.json(GSON.toJson(body));
    }
}
