/*
 * Receives vivo push callbacks and only logs them. Pass-through messages log their text, clicks
 * log a fixed line, and new registration ids are logged.
 */
package com.brivitro.vivo.push;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.brivitro.framework.push.PushLog;

public class VivoBroadcastReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        //透传通知信息，结果在message中获取
        String content = message.getMessage();
        // Logs the message text only; nothing is forwarded to PushManager here.
        PushLog.d("VivoBroadcastReceiver, onTransmissionMessage message=" + content);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        PushLog.d("VivoBroadcastReceiver, onNotificationMessageClicked");
        //通知信息点击后回调
    }

    /**
     * A new regId arriving here is not passed on. VivoPush sends the id to PushManager from its
     * turnOnPush callback instead.
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        //接收新的regid
        PushLog.d("VivoBroadcastReceiver, onReceiveRegId regId=" + regId);
    }
}
