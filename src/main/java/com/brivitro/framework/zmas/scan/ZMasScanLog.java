/*
 * Writes debug messages to the Android log under a fixed tag, only while the static debug flag
 * (set to true) is on.
 */
package com.brivitro.framework.zmas.scan;

import android.util.Log;

public class ZMasScanLog {

    private static String TAG = "scan-sdk: ";

    private static boolean debug = true;

    public static void d(String message){
        if(debug){
            Log.d(TAG, message);
        }
    }
}
