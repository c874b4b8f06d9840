/*
 * Deprecated logging facade. Every logging overload ends in the five-argument log, which hands
 * message, module id, log type and level to the LoggerManager singleton. The tag is accepted on
 * the way but never forwarded. upload, release, setExtraParams and getAllFilesInfo do no work.
 */
package com.brivitro.framework.zmas;

import com.brivitro.framework.zmas.log.LogLevel;
import com.brivitro.framework.zmas.log.LogType;
import com.brivitro.framework.zmas.logger.LoggerManager;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ZMASLog {

    /**
     * Tag that the four-argument log fills in, so the info, warn and error paths still reach the
     * tagged overload. Like any other tag, it is then dropped.
     */
    private static final String TAG = "lego-log";


    public static void upload() {
        // do nothing
    }

    public void release() {
        // do nothing
    }

    public static void setExtraParams(Map<String, Object> extraParams) {
        // do nothing
    }

    /**
     * Builds a new empty map with capacity zero on every call, so callers always get a non-null,
     * empty result.
     */
    public static Map<String, Long> getAllFilesInfo() {
        // do nothing
        return new HashMap<>(0);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    /**
     * The verbose, debug and info tagged calls all send level 0 with type Default. For example,
     * v(tag, msg) becomes log(tag, msg, null, Default, 0), the same as d and i.
     */
    public static void v(String tag, String msg, String moduleId) {
        log(tag, msg, moduleId, "Default", 0);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, String moduleId) {
        log(tag, msg, moduleId, "Default", 0);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, String moduleId) {
        log(tag, msg, moduleId, "Default", 0);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, String moduleId) {
        // Warnings are the only tagged calls sent at level 1.
        log(tag, msg, moduleId, "Default", 1);
    }


    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, String moduleId) {
        // Errors are sent at level 2, the highest level these overloads use.
        log(tag, msg, moduleId, "Default", 2);
    }

    /**
     * The untagged overloads fill in a null module id and the Default type, then take the
     * four-argument log path with its fixed tag.
     */
    public static void info(String msg) {
        info(msg, null, "Default");
    }

    public static void info(String msg, String moduleId, @LogType String logType) {
        log(msg, moduleId, logType, 0);
    }

    public static void warn(String msg) {
        warn(msg, null, "Default");
    }

    public static void warn(String msg, String moduleId, @LogType String logType) {
        log(msg, moduleId, logType, 1);
    }

    public static void error(String msg) {
        error(msg, null, "Default");
    }

    public static void error(String msg, String moduleId, @LogType String logType) {
        log(msg, moduleId, logType, 2);
    }

    public static void log(String msg, String moduleId, @LogType String logType, @LogLevel int logLevel) {
        log(TAG, msg, moduleId, logType, logLevel);
    }
    /**
     * 记录日志，tag 不参与输出
     * @param tag      信息tag
     * @param msg      信息
     * @param moduleId 标识module|自定义类型|其他
     */
    public static void log(String tag, String msg, String moduleId, @LogType String logType, @LogLevel int logLevel) {
        LoggerManager.getInstance().log(msg, moduleId, logType, logLevel);
    }
}
