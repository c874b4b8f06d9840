// Stand-in for com.huawei.hms.aaid.HmsInstanceId (Huawei HMS Push SDK, Huawei Maven only): the push token is made here and kept in SharedPreferences; no HMS Core.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {

    private static final String PREFS = "hms_push_standin";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * The push token of this app id and scope: made on the first call, the same one after that
     * (HMS hands the token back from getToken; the app's HmsMessageService hears onNewToken only
     * when HMS changes it, which the stand-in never does).
     */
    public String getToken(String appId, String scope) {
        // HMS's getToken declares ApiException and must not run on the main thread; this stub
        // never throws and only reads or writes local preferences.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
