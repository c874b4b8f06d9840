/*
 * Forwards analytics events to ZMASCat.track, filling defaults for missing fields. The shorter
 * overloads cascade into the five-argument one with a null name and catType "event"; a static
 * switch turns all tracking off, and errors go to ThrowableUtil instead of the caller.
 */
package com.brivitro.fDriver.util;

import android.text.TextUtils;

import com.brivitro.framework.zmas.ZMASCat;
import com.brivitro.framework.zmas.base.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class ZZTCatUtil {
    private static boolean CAT_ENABLE = true;

    public static void setCatEnable(boolean enable) {
        CAT_ENABLE = enable;
    }

    public static void catEvent(String eventId, String pageName) {
        catEvent(eventId, pageName, null);
    }

    public static void catEvent(String eventId, String pageName, Map<String, Object> params) {
        catEvent(eventId, pageName, null, params);
    }

    public static void catEvent(String eventId, String pageName, String name, Map<String, Object> params) {
        catEvent(eventId, pageName, name, "event", params);
    }

    public static void catEvent(String eventId, String pageName, String name, String catType, Map<String, Object> params) {
        if (!CAT_ENABLE) {
            return;
        }
        try {
            Map<String, Object> newParams;
            // The caller's map is copied so the timestamp added below never changes it; null or
            // empty input starts from a new empty map.
            if (params == null || params.isEmpty()) {
                newParams = new HashMap<>();
            } else {
                newParams = new HashMap<>(params);
            }
            // A caller-supplied catTime suppresses native_catTime, which is the current device
            // time in the pattern yyyy-MM-dd HH:mm:ss.
            if (!newParams.containsKey("catTime")) {
                newParams.put("native_catTime", DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            }
            // Each empty argument falls back to a fixed default; for example, an empty pageName is
            // sent as ANDROID_ZZT_NATIVE_PAGE.
            ZMASCat.track(null,
                    TextUtils.isEmpty(catType) ? "event" : catType,
                    TextUtils.isEmpty(name) ? "ANDROID_ZZT_DEFAULT_NAME" : name,
                    TextUtils.isEmpty(eventId) ? "ANDROID_ZZT_NATIVE" : eventId,
                    TextUtils.isEmpty(pageName) ? "ANDROID_ZZT_NATIVE_PAGE" : pageName,
                    newParams);
        } catch (Throwable cause) {
            ThrowableUtil.printThrowable(cause);
        }
    }
}
