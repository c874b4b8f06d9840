package com.brivitro.framework.zmas.window.log;

import android.util.Log;

/**
 * 默认日志：只有 showLog 打开时才输出到 logcat
 */
public class ZWindowLog implements IWindowLogger {

    private static final String TAG = "ZWindow";

    private volatile boolean showLog = false;

    @Override
    public void showLog(boolean isShowLog) {
        showLog = isShowLog;
    }

    @Override
    public void debug(String msg) {
        if (showLog) Log.d(TAG, String.valueOf(msg));
    }

    @Override
    public void info(String msg) {
        if (showLog) Log.i(TAG, String.valueOf(msg));
    }

    @Override
    public void error(String msg) {
        if (showLog) Log.e(TAG, String.valueOf(msg));
    }
}
