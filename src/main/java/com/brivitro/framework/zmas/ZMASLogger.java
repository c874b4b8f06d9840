package com.brivitro.framework.zmas;

import com.brivitro.framework.zmas.log.LogLevel;
import com.brivitro.framework.zmas.log.LogType;
import com.brivitro.framework.zmas.logger.LogUploadCallBack;
import com.brivitro.framework.zmas.logger.LoggerManager;
import com.brivitro.framework.zmas.logger.LoggerPullListener;

import java.io.File;

/**
 * Supported replacement for ZMASLog; levels map info to 0, warn to 1 and error to 2, and logType
 * defaults to Default.
 */
public class ZMASLogger {

    /**
     * log info
     *
     * @param msg 信息
     */
    public static void i(String msg) {
        log(msg, null, "Default", 0);
    }

    /**
     * log info
     *
     * @param msg      信息
     * @param moduleId module
     */
    public static void i(String msg, String moduleId) {
        log(msg, moduleId, "Default", 0);
    }

    /**
     * info
     *
     * @param msg      信息
     * @param moduleId module
     */
    public static void i(String msg, String moduleId, @LogType String logType) {
        log(msg, moduleId, logType, 0);
    }

    /**
     * log warn
     *
     * @param msg 信息
     */
    public static void w(String msg) {
        log(msg, null, "Default", 1);
    }

    /**
     * log warn
     *
     * @param msg      信息
     * @param moduleId module
     */
    public static void w(String msg, String moduleId) {
        log(msg, moduleId, "Default", 1);
    }

    /**
     * log warn
     *
     * @param msg      信息
     * @param moduleId module
     * @param logType  logType
     */
    public static void w(String msg, String moduleId, @LogType String logType) {
        log(msg, moduleId, logType, 1);
    }

    /**
     * log error
     *
     * @param msg 信息
     */
    public static void e(String msg) {
        log(msg, null, "Default", 2);
    }

    /**
     * log error
     *
     * @param msg      信息
     * @param moduleId module
     */
    public static void e(String msg, String moduleId) {
        log(msg, moduleId, "Default", 2);
    }

    /**
     * log error
     *
     * @param msg      信息
     * @param moduleId module
     * @param logType  logType
     */
    public static void e(String msg, String moduleId, @LogType String logType) {
        log(msg, moduleId, logType, 2);
    }

    /**
     * log
     *
     * @param msg      信息
     * @param moduleId module
     * @param logType  logType
     * @param logLevel {@link LogLevel}
     */
    public static void log(String msg, String moduleId, @LogType String logType, @LogLevel int logLevel) {
        LoggerManager.getInstance().log(msg, moduleId, logType, logLevel);
    }

    /**
     * Calls LoggerManager.cat rather than log, so the entry takes the cat path only.
     */
    public static void onlyCat(String msg, String moduleId, @LogType String logType, @LogLevel int logLevel){
        LoggerManager.getInstance().cat(msg, moduleId, logType, logLevel);
    }


    /**
     * 主动调取上传文件日志
     *
     * @param file            文件
     * @param origin          上传source
     * @param logUploadCallBack LogUploadCallBack
     */
    public static void upload(File file,
                              String origin,
                              LogUploadCallBack logUploadCallBack) {
        LoggerManager.getInstance().upload(file, origin, logUploadCallBack);
    }

    /**
     * 设置日志拉取监听
     *
     * @param pullListener LoggerPullListener
     */
    public static void setPullListener(LoggerPullListener pullListener) {
        LoggerManager.getInstance().setPullListener(pullListener);
    }
}
