/*
 * Reads this package's own PackageInfo through one helper and turns it into strings. Each public
 * method catches any exception and returns a fixed fallback: 1.0.0 for the version name, 1 for the
 * version code, and an empty string for the app name and package name.
 */
package com.brivitro.framework.zmas.window.api.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            // versionCode is an int turned into text by string concatenation, so 12 becomes "12".
            return packageInfo.versionCode + "";
        } catch (Exception e) {
            return "1";
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Looks the package up under the context's own name. The GET_CONFIGURATIONS flag only adds
        // configuration data, which none of these methods read.
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        return packageInfo;
    }

    public static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            // A labelRes of 0 means the label is a literal string, which loadLabel returns.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return labelRes != 0 ? context.getResources().getString(labelRes)
                    : String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            return packageInfo.packageName;
        } catch (Exception e) {
            return "";
        }
    }

}
