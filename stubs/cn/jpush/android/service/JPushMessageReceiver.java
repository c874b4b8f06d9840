// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush Android SDK, not on Maven Central): the app's subclass hears the SDK's events.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Declared in the manifest with action {@link #ACTION_RECEIVE_MESSAGE} and the app's package as
 * category; JPushInterface sends it the register and connection events.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "jpush_event";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_CONNECTED = "connected";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_REGISTER.equals(event)) {
            onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (EVENT_CONNECTED.equals(event)) {
            onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
        }
    }

    /**
     * This stub's onReceive only ever calls onRegister and onConnected, so onMessage,
     * onNotifyMessageArrived and onNotifyMessageOpened are never reached here; the SDK's receiver
     * calls them for custom messages and notifications.
     */
    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}
