/*
 * Static device queries through the Application from Util.getApplication(): a cached device id,
 * whether a location provider is on, and the Build brand and model. Only the device id keeps
 * state, in a static field and in private SharedPreferences.
 */
package com.brivitro.framework.tools;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the device.
 */
public class DeviceUtil {

    private static final String PREFS = "framework_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Set by the first call that obtains an id and returned from then on; the synchronized getter
     * guards it.
     */
    private static String deviceId;

    /**
     * The ANDROID_ID; where the system has none, an id made once and kept.
     */
    public static synchronized String getDeviceID() {
        if (TextUtils.isEmpty(deviceId)) {
            Application application = Util.getApplication();
            if (application == null) {
                // With no application there is no id, and nothing is cached, so a later call tries
                // again.
                return null;
            }
            String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Fallback chain: an id stored by an earlier run, else a new random UUID without
            // dashes (32 hex characters), saved with apply so the same id comes back after a
            // restart.
            if (TextUtils.isEmpty(id)) {
                SharedPreferences sp = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = sp.getString(KEY_DEVICE_ID, null);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(KEY_DEVICE_ID, id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * Whether GPS or network location is switched on.
     */
    public static boolean isGPSEnable() {
        Application application = Util.getApplication();
        if (application == null) {
            return false;
        }
        LocationManager lm = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; a missing LocationManager counts as disabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static String getBRAND() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
