/*
 * Debug logging under one fixed tag; String.valueOf makes a null message log as "null".
 */
package com.brivitro.fDriver;

import android.util.Log;

/**
 * The app's debug log.
 */
public class FLog {

    private static final String TAG = "fDriver";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg, Object obj) {
        Log.d(TAG, msg + " " + obj);
    }
}
