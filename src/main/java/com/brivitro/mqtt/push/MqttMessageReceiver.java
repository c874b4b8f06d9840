/*
 * Turns internal notification broadcasts into PushListener callbacks. It reads a
 * NotificationMessage from the notifyMsg extra, converts it to a PushNotificationMessage and
 * dispatches on the action name. Nothing happens without an action or a registered listener, and
 * unknown actions are ignored. Exceptions, such as one from a missing extra, are caught and
 * printed.
 */
package com.brivitro.mqtt.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.bean.mqtt.NotificationMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.util.LogUtils;

/**
 * MQTT 内部消息接收
 */
public class MqttMessageReceiver extends BroadcastReceiver {

    /**
     * Intent extra key that senders must use for the parcelable NotificationMessage.
     */
    public static final String EXTRA_NOTIFY_MSG = "notifyMsg";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            NotificationMessage notifyMessage = intent.getParcelableExtra(EXTRA_NOTIFY_MSG);
            PushManager pushManager = PushManager.getInstance();
            PushListener pushListener = pushManager.getPushListener();
            if (pushListener != null) {
                switch (action) {
                    case "onNotifyMessageOpened": {
                        // An opened notification first sends a receipt for its message and brand
                        // trace ids with channel mqtt, then notifies the listener and reports the
                        // message as JSON.
                        pushManager.receiptMessage(notifyMessage.getMsgId(), notifyMessage.getBrandTraceId(), 2, "mqtt");
                        pushListener.onNotifyMessageOpened(context, convertMessage(notifyMessage));
                        LogUtils.reportLog("zpush_open_msg", LogUtils.getChannelMap("mqtt", PushUtil.toJson(notifyMessage)));
                        break;
                    }
                    case "onNotifyMessageArrived": {
                        pushListener.onNotifyMessageArrived(context, convertMessage(notifyMessage));
                        break;
                    }
                    case "onMessage": {
                        pushListener.onMessage(context, convertMessage(notifyMessage));
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the id, title and content, and maps the message data to notificationExtras; a null
     * argument throws and is caught by onReceive.
     */
    private PushNotificationMessage convertMessage(NotificationMessage notificationMessage) {
        PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
        pushNotificationMessage.msgId = notificationMessage.getMsgId();
        pushNotificationMessage.notificationTitle = notificationMessage.getNotificationTitle();
        pushNotificationMessage.notificationContent = notificationMessage.getNotificationContent();
        pushNotificationMessage.notificationExtras = notificationMessage.getData();
        return pushNotificationMessage;
    }
}
