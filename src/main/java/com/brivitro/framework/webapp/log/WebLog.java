/*
 * Static gate over android.util.Log with tag WebApp. d, i and e print only while debug is true,
 * and String.valueOf turns a null message into the text null.
 */
package com.brivitro.framework.webapp.log;

import android.util.Log;

/**
 * WebApp日志，debug 由 WebProvider.enableLog 打开，关闭时不输出
 */
public class WebLog {

    private static final String TAG = "WebApp";

    public static boolean debug = false;

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
