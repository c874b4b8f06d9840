// Stand-in endpoints of the company push server (push-api.example, push-api.test.example) and push-callback server (push-callback.example, push-callback.test.example).
package server;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brivitro.framework.tools.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Push API: /register issues a registration id per deviceId and keeps the sent registration
 * (user, tags, brand ids), /unregister drops it, /zpush/getToken issues an MQTT login for the
 * client id and answers a bare token reply pointing at the in-process broker on 127.0.0.1
 * ({@link #brokerPort}), /message answers the inbox of a registration id ({@link #addMessage}),
 * /message/read marks messages read, /badge/setBadge and /badge/getBadge keep a badge per
 * registration id. Every push API request must carry the app's appKey header and a sign header,
 * the uppercase hex HmacSHA256(secret, appKey + body + secret) (for GET /badge/getBadge the body
 * is the text "registrationId=&lt;id&gt;"); the app key and secret are the app's own manifest
 * meta-data (the test host uses the _debug entries). A request that fails the check is answered
 * status false, "sign error". Callback server: /callback/{brand} takes delivery and click
 * receipts (see StandInServer.requests).
 */
public final class PushEndpoints {

    static final String API = "push-api.example";
    static final String API_TEST = "push-api.test.example";
    static final String CALLBACK = "push-callback.example";
    static final String CALLBACK_TEST = "push-callback.test.example";
    /** Brands of PushBrand, the {brand} of the receipt path. */
    private static final String[] BRANDS = {"mqtt", "xiaomi", "huawei", "oppo", "vivo", "meizu", "samsung",
            "realme", "oneplus", "honor", "jpush"};
    /** Issued MQTT logins (token -> clientId + "\n" + userId), shared with the broker across class loaders. */
    private static final String TOKENS = "server.PushEndpoints.tokens";

    private static final Gson GSON = new Gson();
    /** Port of the broker's secure websocket (set by the broker when it starts); 0 while none runs. */
    static volatile int brokerPort;
    /** deviceId -> registration id. */
    private static final Map<String, String> devices = new ConcurrentHashMap<>();
    /** registration id -> the registration as sent. */
    private static final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    /** registration id -> badge. */
    private static final Map<String, Integer> badges = new ConcurrentHashMap<>();
    /** registration id -> inbox, oldest first. */
    private static final Map<String, List<JsonObject>> inboxes = new ConcurrentHashMap<>();
    private static final AtomicLong lastMsgId = new AtomicLong();

    private PushEndpoints() {
    }

    static void install() {
        for (String host : new String[]{API, API_TEST}) {
            StandInServer.route(host, "/register", PushEndpoints::register);
            StandInServer.route(host, "/unregister", PushEndpoints::unregister);
            StandInServer.route(host, "/zpush/getToken", PushEndpoints::getToken);
            StandInServer.route(host, "/message", PushEndpoints::message);
            StandInServer.route(host, "/message/read", PushEndpoints::read);
            StandInServer.route(host, "/badge/setBadge", PushEndpoints::setBadge);
            StandInServer.route(host, "/badge/getBadge", PushEndpoints::getBadge);
        }
        for (String host : new String[]{CALLBACK, CALLBACK_TEST}) {
            for (String brand : BRANDS) {
                StandInServer.route(host, "/callback/" + brand, request -> ok(null));
            }
        }
    }

    /** Puts an unread message into the inbox of the registration id; answers its msgId. */
    public static long addMessage(String registrationId, String title, String content) {
        JsonObject message = new JsonObject();
        long msgId = lastMsgId.incrementAndGet();
        message.addProperty("msgId", msgId);
        message.addProperty("receiverId", registrationId);
        message.addProperty("sendTime", Instant.ofEpochMilli(System.currentTimeMillis()).toString());
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("status", 0);
        inboxes.computeIfAbsent(registrationId, k -> new CopyOnWriteArrayList<>()).add(message);
        return msgId;
    }

    /** True when the broker login (user, token) was issued by getToken for the client id. */
    static boolean tokenValid(String clientId, String user, String token) {
        return token != null && (clientId + "\n" + user).equals(tokens().get(token));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> tokens() {
        return (Map<String, String>) System.getProperties().computeIfAbsent(TOKENS, k -> new ConcurrentHashMap<String, String>());
    }

    private static StandInServer.Response register(StandInServer.Request request) {
        if (!signed(request, request.bodyText())) {
            return fail("sign error");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String deviceId = string(body, "deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return fail("deviceId is required");
        }
        String registrationId = devices.computeIfAbsent(deviceId, k -> UUID.randomUUID().toString().replace("-", ""));
        registrations.put(registrationId, body);
        return ok(registrationId);
    }

    private static StandInServer.Response unregister(StandInServer.Request request) {
        if (!signed(request, request.bodyText())) {
            return fail("sign error");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String registrationId = string(body, "registrationId");
        if (registrationId == null || registrations.remove(registrationId) == null) {
            return fail("registrationId not registered");
        }
        devices.values().remove(registrationId);
        return ok(null);
    }

    private static StandInServer.Response getToken(StandInServer.Request request) {
        if (!signed(request, request.bodyText())) {
            return tokenFail("sign error");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String clientId = string(body, "clientId");
        if ((clientId == null || clientId.isEmpty()) && body.has("notGenerateClientId") && !body.get("notGenerateClientId").getAsBoolean()) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        if (clientId == null || clientId.isEmpty()) {
            return tokenFail("clientId is required");
        }
        if (brokerPort == 0) {
            return tokenFail("broker not running");
        }
        String partnerUserId = string(body, "partnerUserId");
        boolean usePartnerUserId = body.has("usePartnerUserId") && body.get("usePartnerUserId").getAsBoolean();
        String userId = usePartnerUserId && partnerUserId != null ? partnerUserId : clientId;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens().put(token, clientId + "\n" + userId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("ip", "127.0.0.1");
        reply.addProperty("port", brokerPort);
        reply.addProperty("clientId", clientId);
        reply.addProperty("userId", userId);
        reply.addProperty("token", token);
        return StandInServer.Response.json(reply.toString());
    }

    /** history false: the unread messages only; msgId: only those after it. */
    private static StandInServer.Response message(StandInServer.Request request) {
        if (!signed(request, request.bodyText())) {
            return fail("sign error");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        boolean history = body.has("history") && body.get("history").getAsBoolean();
        Long after = body.has("msgId") && !body.get("msgId").isJsonNull() ? body.get("msgId").getAsLong() : null;
        JsonArray result = new JsonArray();
        for (JsonObject message : inbox(string(body, "registrationId"))) {
            if ((history || message.get("status").getAsInt() == 0)
                    && (after == null || message.get("msgId").getAsLong() > after)) {
                result.add(message.deepCopy());
            }
        }
        return ok(result);
    }

    private static StandInServer.Response read(StandInServer.Request request) {
        if (!signed(request, request.bodyText())) {
            return fail("sign error");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        List<Long> ids = new ArrayList<>();
        if (body.has("msgId") && body.get("msgId").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("msgId")) {
                ids.add(id.getAsLong());
            }
        }
        for (JsonObject message : inbox(string(body, "registrationId"))) {
            if (ids.contains(message.get("msgId").getAsLong())) {
                message.addProperty("status", 1);
            }
        }
        return ok(null);
    }

    private static StandInServer.Response setBadge(StandInServer.Request request) {
        if (!signed(request, request.bodyText())) {
            return fail("sign error");
        }
        JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        String registrationId = string(body, "registrationId");
        if (registrationId == null || !body.has("badge") || body.get("badge").isJsonNull()) {
            return fail("registrationId and badge are required");
        }
        badges.put(registrationId, body.get("badge").getAsInt());
        return ok(null);
    }

    private static StandInServer.Response getBadge(StandInServer.Request request) {
        String registrationId = null;
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                if (pair.startsWith("registrationId=")) {
                    registrationId = URLDecoder.decode(pair.substring("registrationId=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        if (!signed(request, "registrationId=" + registrationId)) {
            return fail("sign error");
        }
        Integer badge = registrationId == null ? null : badges.get(registrationId);
        return ok(badge == null ? 0 : badge);
    }

    private static List<JsonObject> inbox(String registrationId) {
        List<JsonObject> inbox = registrationId == null ? null : inboxes.get(registrationId);
        return inbox == null ? new ArrayList<>() : inbox;
    }

    /** The appKey header is the app's key for the host and the sign header signs the text with its secret. */
    private static boolean signed(StandInServer.Request request, String text) {
        String suffix = API_TEST.equals(request.host) ? "_debug" : "_release";
        String appKey = metaData("zto_push_appId" + suffix);
        String secret = metaData("zto_push_secretKey" + suffix);
        if (appKey == null || appKey.isEmpty() || secret == null || secret.isEmpty()
                || !appKey.equals(request.header("appKey"))) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal((appKey + text + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString().equals(request.header("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    /** A string meta-data entry of the running app's manifest, or null. */
    private static String metaData(String key) {
        Application app = Util.getApplication();
        if (app == null) {
            return null;
        }
        try {
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static StandInServer.Response ok(Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", true);
        body.put("message", "success");
        body.put("result", result);
        return StandInServer.Response.json(GSON.toJson(body));
    }

    private static StandInServer.Response fail(String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", false);
        body.put("message", message);
        return StandInServer.Response.json(GSON.toJson(body));
    }

    /** getToken answers a bare token reply, its failure text in errorMsg. */
    private static StandInServer.Response tokenFail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("errorMsg", message);
        return StandInServer.Response.json(reply.toString());
    }
}
