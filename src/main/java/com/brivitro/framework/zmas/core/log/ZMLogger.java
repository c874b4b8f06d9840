/*
 * Default logger that writes to logcat under the tag the caller passes. Debug, info and warning
 * print only while showLog is on; every error variant prints regardless. The switch is a volatile
 * flag, so a change made on one thread is seen by the others.
 */
package com.brivitro.framework.zmas.core.log;

import android.util.Log;

/**
 * 默认日志: prints to logcat while showLog is on; errors always print.
 */
public class ZMLogger implements IZMLogger {

    private volatile boolean showLog = false;

    @Override
    public String getDefaultTag() {
        return ZMLogTag.ZMAS;
    }

    @Override
    public void showLog(boolean isShow) {
        showLog = isShow;
    }

    @Override
    public boolean isShowLog() {
        return showLog;
    }

    private static String join(String msg, Object data) {
        // A null data leaves msg as it is; otherwise data's text follows after a space, e.g. msg
        // "id" and data 42 give "id 42".
        return data == null ? msg : msg + " " + data;
    }

    @Override
    public void debug(String tag, String msg) {
        // String.valueOf turns a null msg into the text null before it reaches logcat.
        if (showLog) Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void debug(String tag, String msg, Object data) {
        if (showLog) Log.d(tag, join(msg, data));
    }

    @Override
    public void info(String tag, String msg) {
        if (showLog) Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void info(String tag, String msg, Object data) {
        if (showLog) Log.i(tag, join(msg, data));
    }

    @Override
    public void warning(String tag, String msg) {
        if (showLog) Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void warning(String tag, String msg, Object data) {
        if (showLog) Log.w(tag, join(msg, data));
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void error(String tag, String msg, Object data) {
        Log.e(tag, join(msg, data));
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    @Override
    public void error(String tag, String msg, Object data, Throwable tr) {
        Log.e(tag, join(msg, data), tr);
    }
}
