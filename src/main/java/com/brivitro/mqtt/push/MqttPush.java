/*
 * Turns raw MQTT payloads into notifications or pass-through broadcasts. init attaches
 * handleMessage to the MqttManager singleton, which also holds the message ids already seen, used
 * to drop duplicates. Each parsed message is reported, acknowledged as arrived, and then either
 * broadcast at once or first posted through showNotification, which takes its channel from
 * getChannelId and its sound from getRawId. Both paths end in sendToReceiver, an explicit
 * broadcast to MqttMessageReceiver that carries the parsed message.
 */
package com.brivitro.mqtt.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.badge.BadgeManager;
import com.brivitro.framework.push.base.ActionType;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.PushBrand;
import com.brivitro.framework.push.base.bean.NotifyChannel;
import com.brivitro.framework.push.base.bean.mqtt.NotificationMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.util.ConstantsUtils;
import com.brivitro.util.LogUtils;

/**
 * MQTT 兜底推送：接收长连接消息，通知消息显示在通知栏，透传消息直接交给 MqttMessageReceiver
 */
public class MqttPush extends BasePush {

    public MqttPush(Application app, boolean isDebug) {
        super(app, isDebug);
    }

    @Override
    public boolean init() {
        PushLog.d("MqttPush, init called");
        // The manager is set up before the listener is attached, and init returns true whatever
        // the connection does later.
        MqttManager.getInstance().init(mApplication, isDebug);
        MqttManager.getInstance().setMessageReceiveListener(new MessageReceiveListener() {
            @Override
            public void onReceive(String message) {
                handleMessage(message);
            }
        });
        return true;
    }

    /**
     * Runs on the MQTT client's thread. A payload that is not a NotificationMessage is only
     * reported; an id seen before is dropped.
     */
    private void handleMessage(String message) {
        // Every payload is reported as it comes in, before parsing and before duplicates are
        // checked.
        LogUtils.reportLog(ConstantsUtils.MQTT_ONMESSAGEARRIVED_CALLED, LogUtils.getChannelMap(PushBrand.TYPE_MQTT, message));
        NotificationMessage notifyMessage = PushUtil.fromJson(message, NotificationMessage.class);
        if (notifyMessage == null) {
            PushLog.e("MqttPush, handleMessage called but message can not be parsed");
            LogUtils.reportLog(ConstantsUtils.MQTT_RECEIVE_MSG_DESERIALIZE_ERROR, LogUtils.getChannelMap(PushBrand.TYPE_MQTT, message));
            return;
        }
        String msgId = notifyMessage.getMsgId();
        // A message without an id cannot be told apart from another one, so it is never dropped.
        if (!TextUtils.isEmpty(msgId)) {
            if (MqttManager.getInstance().repeatMessage(msgId)) {
                PushLog.d("MqttPush, handleMessage called but repeat message msgId=" + msgId);
                return;
            }
            // The id is recorded before anything is shown, so a resend of it is dropped even when
            // showing the notification fails.
            MqttManager.getInstance().recordMessage(msgId);
        }
        LogUtils.reportLog(ConstantsUtils.PUSH_RECEIVE_MSG, LogUtils.getChannelMap(PushBrand.TYPE_MQTT, message));
        // The arrived receipt goes out for both kinds of message, before any notification is
        // built; msgId may be null or empty here.
        PushManager.getInstance().receiptMessage(msgId, notifyMessage.getBrandTraceId(), ActionType.RECEIPT_TYPE_ARRIVED, PushBrand.TYPE_MQTT);
        // legoType 2 is a pass-through message: no notification, straight to the listener.
        if (PushUtil.isPassThroughMessage(message)) {
            sendToReceiver(ActionType.ON_MESSAGE, notifyMessage);
        } else if (showNotification(notifyMessage)) {
            sendToReceiver(ActionType.ON_NOTIFY_MESSAGE_ARRIVED, notifyMessage);
        }
    }

    private boolean showNotification(NotificationMessage notifyMessage) {
        try {
            // The notification id comes from the message id, so different messages stand side by
            // side and the tap of each carries its own message.
            int notifyId = notifyMessage.getMsgId() != null ? notifyMessage.getMsgId().hashCode() : (int) System.currentTimeMillis();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplication, getChannelId(notifyMessage))
                    .setContentTitle(notifyMessage.getNotificationTitle())
                    .setContentText(notifyMessage.getNotificationContent())
                    .setSmallIcon(mApplication.getApplicationInfo().icon)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(BadgeManager.createPendingIntent(mApplication, notifyId, notifyMessage));
            int rawId = getRawId(notifyMessage.getSound());
            if (rawId != 0) {
                // Below Android 8 the sound goes on the notification; from 8 on the channel has it.
                builder.setSound(Uri.parse("android.resource://" + mApplication.getPackageName() + "/" + rawId));
            }
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
            LogUtils.reportLog(ConstantsUtils.MQTT_CREATE_NOTIFICATION, LogUtils.getChannelMap(PushBrand.TYPE_MQTT, PushUtil.toJson(notifyMessage)));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            PushLog.e("MqttPush, showNotification failed and message=" + e.getMessage());
            LogUtils.reportLog(ConstantsUtils.MQTT_CREATE_FAILED_NOTIFICATION, LogUtils.getChannelMap(PushBrand.TYPE_MQTT, e.getMessage()));
            return false;
        }
    }

    /**
     * The message's channel when the app added it, else the channel made for its sound, else the
     * default channel.
     */
    private String getChannelId(NotificationMessage notifyMessage) {
        String channelId = notifyMessage.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            // A named channel is used only if it is among PushManager's registered channels; an
            // unknown name falls through to the sound check.
            for (NotifyChannel channel : PushManager.getInstance().getNotifyChannels()) {
                if (channelId.equals(channel.channelId)) {
                    return channelId;
                }
            }
        }
        // The map is keyed by raw resource id; when there is no usable sound, the key is 0.
        String soundChannelId = PushManager.getInstance().getChannelMap().get(getRawId(notifyMessage.getSound()));
        if (!TextUtils.isEmpty(soundChannelId)) {
            return soundChannelId;
        }
        return PushManager.DEFAULT_CHANNEL_ID;
    }

    /**
     * The raw resource named by the sound path's last part without extension, e.g. "raw/order.mp3"
     * gives R.raw.order; 0 when there is none.
     */
    private int getRawId(String sound) {
        if (TextUtils.isEmpty(sound)) {
            return 0;
        }
        // With no slash, lastIndexOf gives -1, so the whole string is kept; e.g. "a/b.c.mp3" gives
        // "b.c".
        String name = sound.substring(sound.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // The test dot > 0 keeps a name that only starts with a dot, such as ".ding", whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return mApplication.getResources().getIdentifier(name, "raw", mApplication.getPackageName());
    }

    private void sendToReceiver(String action, NotificationMessage notifyMessage) {
        // An explicit intent, so only this app's MqttMessageReceiver gets the message.
        Intent intent = new Intent(mApplication, MqttMessageReceiver.class);
        intent.setAction(action);
        intent.putExtra(MqttMessageReceiver.EXTRA_NOTIFY_MSG, notifyMessage);
        mApplication.sendBroadcast(intent);
    }
}
