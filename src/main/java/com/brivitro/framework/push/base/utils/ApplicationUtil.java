/*
 * Reads values declared as meta-data in the app's own manifest and returns them as strings, builds
 * a legacy device id from ANDROID_ID and the build serial, and finds the running process name for
 * the current pid.
 */
package com.brivitro.framework.push.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * app相关功能帮助类
 */
public class ApplicationUtil {

    /**
     * A missing package yields "", while a key absent from the meta-data yields null from
     * Bundle.getString.
     */
    public static String getMetaData(Context context, String key) {
        String value;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * Reads an integer meta-data value and returns its decimal text, e.g. a value of 12345 gives
     * "12345".
     */
    public static String getMetaDataInt(Context context, String key) {
        String value;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = null;
            try {
                // Bundle.getInt returns 0 for an absent key, so that case gives "0"; any exception
                // here leaves value null, unlike the "" returned for a missing package.
                value = String.valueOf(appInfo.metaData.getInt(key));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * 获取设备id（android_id 拼接序列号）
     */
    @Deprecated
    public static String getDeviceId(Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The serial is appended directly with no separator.
        androidId = androidId + Build.SERIAL;
        return androidId;
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when no running entry has this pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

}
