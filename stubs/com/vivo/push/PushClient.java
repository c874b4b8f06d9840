// Stand-in for com.vivo.push.PushClient (vivo push SDK 2.x, a vendor download only): the regId is made here and kept in SharedPreferences; no vivo push service.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {

    /**
     * Push is not supported on this phone, or initialize found no app id and key.
     */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static final String PREFS = "vivo_push_standin";
    private static final String KEY_REG_ID = "reg_id";

    private static PushClient instance;

    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    /**
     * vivo push runs on vivo phones only.
     */
    public boolean isSupport() {
        // The vivo SDK asks the phone's push service whether push is supported; this stub checks
        // only that the maker is vivo.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Reads the app's com.vivo.push.app_id and com.vivo.push.api_key meta-data; push can be turned
     * on only when both are there.
     */
    public void initialize() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            initialized = metaData != null && metaData.getInt("com.vivo.push.app_id") != 0
                    && metaData.getString("com.vivo.push.api_key") != null;
        } catch (PackageManager.NameNotFoundException e) {
            initialized = false;
        }
    }

    /**
     * Turns push on: the regId is made on the first success and kept. The app's
     * OpenClientPushMessageReceiver (action {@link OpenClientPushMessageReceiver#ACTION_RECEIVE})
     * hears onReceiveRegId, then the listener hears state 0; {@link #STATE_NOT_SUPPORTED} when
     * push is not supported or not initialised.
     */
    public void turnOnPush(IPushActionListener listener) {
        if (!isSupport() || !initialized) {
            if (listener != null) {
                listener.onStateChanged(STATE_NOT_SUPPORTED);
            }
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            // Unlike the vivo SDK, whose regId comes from the vivo push service, this stub makes a
            // random 32-character hex id on the device.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
            Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
            context.sendBroadcast(intent);
        }
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    /**
     * @return the regId made by turnOnPush, null before it
     */
    public String getRegId() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }
}
