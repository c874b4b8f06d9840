/*
 * Reads the app's version name and builds a one-line device summary string for crash reports.
 */
package com.brivitro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {

    private static final String PUSH_SDK_VERSIONCODE = "1.6.1";

    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag value 1 is PackageManager.GET_ACTIVITIES; only versionName is read from the
            // result.
            info = manager.getPackageInfo(context.getPackageName(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public static String getPhoneInfoToCrash(Context context) {
        // Builds semicolon-separated fields; the push SDK field always reports the fixed
        // PUSH_SDK_VERSIONCODE constant, not a value read at runtime.
        String info = "PackageName:" + context.getPackageName() + ";VersionName:" + getAppVersionName(context)
                + ";OS Version:Android " + Build.VERSION.RELEASE + ", level" + Build.VERSION.SDK_INT
                + ";Hardware Model:" + Build.MANUFACTURER + ";Model:" + Build.MODEL + ";CPU:" + Build.CPU_ABI
                + ";Push_sdk" + PUSH_SDK_VERSIONCODE;
        return info;
    }
}
