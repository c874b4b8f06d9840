/*
 * Compares the installed versionName and versionCode with the pair saved in a private
 * SharedPreferences file. isNewVersion only reads that pair, while updateVersion overwrites it.
 * Callers must therefore check first and save only after their rescan; saving first would make the
 * check report no change.
 */
package com.brivitro.framework.zrn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivitro.framework.zrn.react.ZRNReactConsts;

/**
 * 记录上次生成 Java Module 清单时的应用版本，版本变化（含首次启动）时需重新扫描
 */
public class PackageUtil {

    public static boolean isNewVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Without package info the answer is always true, so the caller redoes its work.
        if (packageInfo == null) {
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences(ZRNReactConsts.ZRN_SP_CACHE_NAME, Context.MODE_PRIVATE);
        // On first launch nothing is stored, so the saved name is null and the code is -1, and the
        // check returns true. Either field differing also counts: a saved "1.2"/12 against an
        // installed "1.3"/12 gives true.
        return !String.valueOf(packageInfo.versionName).equals(sp.getString(ZRNReactConsts.LAST_VERSION_NAME, null))
                || packageInfo.versionCode != sp.getInt(ZRNReactConsts.LAST_VERSION_CODE, -1);
    }

    public static void updateVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return;
        }
        // apply writes to disk asynchronously, but the in-memory preferences hold the new pair
        // immediately for the next isNewVersion.
        context.getSharedPreferences(ZRNReactConsts.ZRN_SP_CACHE_NAME, Context.MODE_PRIVATE).edit()
                .putString(ZRNReactConsts.LAST_VERSION_NAME, String.valueOf(packageInfo.versionName))
                .putInt(ZRNReactConsts.LAST_VERSION_CODE, packageInfo.versionCode)
                .apply();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
