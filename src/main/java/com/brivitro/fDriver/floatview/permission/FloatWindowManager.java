/*
 * Checks and requests the overlay permission through a stateless singleton. The check reads the
 * current platform setting. The request only sends the user to system settings, so the outcome
 * arrives in the activity's onActivityResult, where the caller must check again.
 */
package com.brivitro.fDriver.floatview.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay ("draw over other apps") permission that BizFloatView's window needs.
 */
public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * Below Android 6.0 the permission is granted at install time.
     */
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Reads the setting on every call, so a grant or revoke made in settings shows at the next
        // check.
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user grants the overlay permission to this app; the
     * activity gets requestCode back when the user returns.
     */
    public void applyPermission(Activity activity, int requestCode) {
        // The package: uri opens this app's entry directly instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
