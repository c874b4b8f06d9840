/*
 * isNewVersion compares the installed versionName and versionCode with the pair last saved in
 * private preferences, and updateVersion saves the current pair. The answer stays true until
 * updateVersion runs. Saving only after the dependent data is rebuilt therefore makes a failed
 * rebuild repeat on the next start.
 */
package com.brivitro.router.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Tells whether the installed app version differs from the one the route map was last built for.
 */
public class FileVersionUtil {

    private static final String SP_ZTO_ROUTER_CACHE = "SP_ZTO_ROUTER_CACHE";
    private static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";
    private static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";

    /**
     * True when versionName or versionCode differ from the stored ones (so also on a first start),
     * or when the package cannot be read.
     */
    public static boolean isNewVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_ZTO_ROUTER_CACHE, Context.MODE_PRIVATE);
        // String.valueOf turns a null versionName into 'null', the same text updateVersion stores,
        // so the two still match. The defaults null and -1 make a first start report new. Example:
        // stored '1.2'/12 with installed '1.2'/13 gives true.
        return !String.valueOf(packageInfo.versionName).equals(sp.getString(LAST_VERSION_NAME, null))
                || packageInfo.versionCode != sp.getInt(LAST_VERSION_CODE, -1);
    }

    /**
     * Stores the installed versionName and versionCode.
     */
    public static void updateVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return;
        }
        context.getSharedPreferences(SP_ZTO_ROUTER_CACHE, Context.MODE_PRIVATE).edit()
                .putString(LAST_VERSION_NAME, String.valueOf(packageInfo.versionName))
                .putInt(LAST_VERSION_CODE, packageInfo.versionCode)
                .apply();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unreadable own package makes isNewVersion answer new and updateVersion store
            // nothing.
            return null;
        }
    }
}
