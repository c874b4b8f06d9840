// Stand-in for cn.jpush.android.api.JPushInterface (JPush Android SDK, served only from JPush's own site): the id is made here and kept in SharedPreferences; no JPush server.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers this device: the first call makes the registration id, later ones keep it. As
     * the SDK does, the app's JPushMessageReceiver (action
     * {@link JPushMessageReceiver#ACTION_RECEIVE_MESSAGE}, category = package) then hears
     * onRegister and onConnected.
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        if (debugMode) {
            Log.d(TAG, "init registrationId=" + registrationId);
        }
        // Both events are broadcast at once, inside init. The SDK reports onRegister only after
        // its server answers, and onConnected once its own connection is up.
        Intent register = receiverIntent(context, JPushMessageReceiver.EVENT_REGISTER);
        register.putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(register);
        Intent connected = receiverIntent(context, JPushMessageReceiver.EVENT_CONNECTED);
        connected.putExtra(JPushMessageReceiver.EXTRA_CONNECTED, true);
        context.sendBroadcast(connected);
    }

    /**
     * @return the id made by init, "" before it
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Keeps the alias of this device; the sequence only tells replies apart, and none is sent.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    private static Intent receiverIntent(Context context, String event) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_EVENT, event);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
