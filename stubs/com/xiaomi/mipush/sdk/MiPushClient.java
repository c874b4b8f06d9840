// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi MiPush SDK, a vendor download only): the regId is made here and kept in SharedPreferences; no Xiaomi server.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_standin";

    /**
     * Registers the app: the first registration of an app id makes its regId, later ones keep it.
     * As the SDK does, the result goes to the app's PushMessageReceiver (action
     * {@link PushMessageReceiver#ACTION_RECEIVE_MESSAGE}) as a "register" command with result
     * code 0 and the regId as its argument.
     */
    public static void registerPush(Context context, String appID, String appToken) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "regId_" + appID;
        String regId = prefs.getString(key, null);
        if (regId == null) {
            // The SDK gets the regId from its server and reports failures with a nonzero result
            // code. This stub instead makes the regId locally, ignores appToken, and always
            // reports result code 0.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, regId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, result);
        context.sendBroadcast(intent);
    }
}
