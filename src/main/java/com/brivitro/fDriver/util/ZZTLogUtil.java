/*
 * Sends log content to ZMASLogger after JsonUtil.toJson has turned it into a string. The shorter
 * overloads fill in defaults, namely an empty moduleId and tag, logType "Default" and level 0,
 * before reaching the five-argument method. A static switch disables all logging.
 */
package com.brivitro.fDriver.util;

import android.text.TextUtils;

import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.framework.zmas.log.LogLevel;

public class ZZTLogUtil {
    private static boolean LOG_ENABLE = true;

    public static void setLogEnable(boolean enable) {
        LOG_ENABLE = enable;
    }

    public static void logEvent(Object contentObj) {
        logEvent("", contentObj);
    }

    public static void logEvent(String moduleId, Object contentObj) {
        logEvent(moduleId, "", contentObj);
    }

    public static void logEvent(String moduleId, String tag, Object contentObj) {
        logEvent(moduleId, "Default", tag, contentObj);
    }

    public static void logEvent(String moduleId, String logType, String tag, final Object contentObj) {
        logEvent(0, moduleId, logType, tag, contentObj);
    }

    /**
     * The final parameters are read inside the anonymous callback, which runs whenever JsonUtil
     * delivers the string.
     */
    public static void logEvent(final @LogLevel int logLevel, final String moduleId, final String logType, final String tag, final Object contentObj) {
        if (!LOG_ENABLE) {
            return;
        }
        try {
            JsonUtil.toJson(contentObj, new ValueCallback<String>() {
                @Override
                public void onValueCallback(String value) {
                    // A non-empty tag is prefixed in brackets, so tag net with content {"a":1} is
                    // logged as [net]{"a":1}; an empty moduleId is sent as ANDROID_ZZT_NATIVE.
                    if (!TextUtils.isEmpty(tag)) {
                        value = "[" + tag + "]" + value;
                    }
                    ZMASLogger.log(value,
                            TextUtils.isEmpty(moduleId) ? "ANDROID_ZZT_NATIVE" : moduleId,
                            logType, logLevel);
                }
            });
        } catch (Throwable cause) {
            ThrowableUtil.printThrowable(cause);
        }
    }
}
