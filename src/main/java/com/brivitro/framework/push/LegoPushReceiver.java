/*
 * Receives push broadcasts and passes each one to one of three hook methods, chosen by the
 * "actionType" extra, together with the "pushNotificationMessage" parcelable. The hooks do nothing
 * here, so subclasses override the ones they need.
 */
package com.brivitro.framework.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LegoPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionType = intent.getStringExtra("actionType");
        PushNotificationMessage message = intent.getParcelableExtra("pushNotificationMessage");
        String s = "LegoPushReceiver, onReceive called and actionType=" + actionType + " message=";
        // The message extra may be absent, so the log appends "null" instead of calling toString
        // on it.
        PushLog.d(message != null ? s + message.toString() : s + null);
        switch (actionType) {
            case "onMessage":
                onMessage(context, message);
                break;
            case "onNotifyMessageArrived":
                onNotifyMessageArrived(context, message);
                break;
            case "onNotifyMessageOpened":
                onNotifyMessageOpened(context, message);
                break;
            // Any other action is only logged as an error, and no hook runs.
            default:
                PushLog.e("LegoPushReceiver, onReceive called but unexpected action=" + actionType);
                break;
        }
    }

    /**
     * The message passed to each hook may be null when the broadcast carried none.
     */
    public void onMessage(Context context, PushNotificationMessage message) {

    }

    public void onNotifyMessageArrived(Context context, PushNotificationMessage message) {

    }

    public void onNotifyMessageOpened(Context context, PushNotificationMessage message) {
    }
}
