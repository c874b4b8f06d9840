// Stand-in for com.huawei.hms.push.RemoteMessage (Huawei HMS Push SDK, Huawei Maven only): a message HMS delivers, its fields kept in a Bundle.
package com.huawei.hms.push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {

    public static final String KEY_DATA = "data";
    public static final String KEY_FROM = "from";
    public static final String KEY_TO = "to";
    public static final String KEY_MESSAGE_ID = "message_id";
    public static final String KEY_SENT_TIME = "sent_time";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String KEY_TTL = "ttl";
    public static final String KEY_TOKEN = "device_token";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The data payload, a JSON object as text.
     */
    public String getData() {
        return bundle.getString(KEY_DATA);
    }

    /**
     * The data payload's top-level keys and values as text; empty when it is not a JSON object.
     */
    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        String data = getData();
        if (data == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    public String getTo() {
        return bundle.getString(KEY_TO);
    }

    public String getMessageId() {
        return bundle.getString(KEY_MESSAGE_ID);
    }

    public long getSentTime() {
        return bundle.getLong(KEY_SENT_TIME);
    }

    public String getMessageType() {
        return bundle.getString(KEY_MESSAGE_TYPE);
    }

    public int getTtl() {
        return bundle.getInt(KEY_TTL);
    }

    public String getToken() {
        return bundle.getString(KEY_TOKEN);
    }
}
