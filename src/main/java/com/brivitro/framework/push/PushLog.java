/*
 * Static logging helpers that write every push message under one fixed tag.
 */
package com.brivitro.framework.push;

import android.util.Log;

/**
 * Log of the push SDK. d only writes while debug is on (PushManager.enableLog); e always writes.
 */
public class PushLog {

    private static final String TAG = "ZPush";

    /**
     * Public and mutable, and read on every d call, so it can be switched at runtime.
     */
    public static boolean debug = false;

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
