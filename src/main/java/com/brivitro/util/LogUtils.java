/*
 * Builds key/value maps describing push events and sends them as JSON to ZMASLog. Callers first
 * get a map from getChannelMap or getExtraParamsMap, then hand it to reportLog with an event tag.
 */
package com.brivitro.util;

import android.text.TextUtils;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.zmas.ZMASLog;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {

    /**
     * The map is changed in place. Null or empty maps are dropped without logging, and any
     * Throwable from serializing or logging is caught and printed, so reporting never throws to
     * the caller.
     */
    public static void reportLog(String tag, Map<String, Object> map) {
        try {
            if (map != null && map.size() > 0) {
                map.put(ConstantsUtils.LOG_TAG, tag);
                String json = PushUtil.toJson(map);
                ZMASLog.info(json, "", "Push");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A null map is replaced by a new HashMap. Otherwise the same map is returned, with any
     * existing value for key overwritten.
     */
    public static Map<String, Object> getExtraParamsMap(Map<String, Object> map, String key, String extra) {
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        map.put(key, extra);
        return map;
    }

    public static Map<String, Object> getChannelMap(String channelType, String extra) {
        HashMap<String, Object> map = new HashMap<>();
        // Always stored, even when pushBrandRegisterId is null. The client id below is added only
        // when non-empty.
        map.put(ConstantsUtils.BRAND_REGISTERID, PushManager.pushBrandRegisterId);
        if (!TextUtils.isEmpty(PushManager.getInstance().getRegisterId())) {
            map.put(ConstantsUtils.MQTT_CLIENT_ID, PushManager.getInstance().getRegisterId());
        }
        setBaseParams(map, channelType, extra);
        return map;
    }

    private static void setBaseParams(HashMap<String, Object> map, String channelType, String extra) {
        if (map != null) {
            map.put(ConstantsUtils.PUSH_CHANNEL_TYPE, channelType);
            map.put(ConstantsUtils.PUSH_USER_ID, PushManager.getInstance().getUserId());
            map.put(ConstantsUtils.EXTRA_DATA, extra);
        }
    }
}
