/*
 * Receives JPush SDK callbacks, converts each message into the framework's PushNotificationMessage
 * and forwards it to the PushListener held by the PushManager singleton. Custom messages are
 * passed on directly. Arrived notifications are passed on only when their extras pass
 * PushUtil.isMessageArrived. Opened notifications either go to the running app or launch it.
 * Registration IDs from registration or the first connection are stored in PushManager. The
 * message callbacks do nothing beyond logging when no listener is set.
 */
package com.brivitro.jiguang.push;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;

public class JGPushReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Custom messages carry no notification fields, so only the id, extras, body and title are
        // copied.
        PushLog.d("JGPushReceiver, onMessage and message=" + customMessage.toString());
        PushNotificationMessage message = new PushNotificationMessage();
        message.msgId = customMessage.messageId;
        message.notificationExtras = customMessage.extra;
        message.notificationContent = customMessage.message;
        message.notificationTitle = customMessage.title;

        PushListener listener = PushManager.getInstance().getPushListener();
        if (listener != null) {
            listener.onMessage(context, message);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        PushLog.d("JGPushReceiver, onNotifyMessageOpened and message=" + message.toString());
        PushNotificationMessage msg = convertMessage(message);
        PushListener listener = PushManager.getInstance().getPushListener();
        // When no listener is set, the app is not launched either.
        if (listener != null) {
            // When the app is not running, the converted message is not handed to the listener;
            // the app is only started.
            if (PushUtil.isAppAlive()) {
                //app已经启动，直接处理消息
                listener.onNotifyMessageOpened(context, msg);
                //将应用移至前台
                PushUtil.moveToFront();
            } else {
                //应用还未启动，拉起应用
                PushUtil.startApp();
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        PushLog.d("JGPushReceiver, onNotifyMessageArrived and message=" + message.toString());
        PushNotificationMessage msg = convertMessage(message);
        PushListener listener = PushManager.getInstance().getPushListener();
        if (listener != null) {
            // An arrived notification reaches the listener only when its extras pass
            // isMessageArrived.
            if (PushUtil.isMessageArrived(msg.notificationExtras)) {
                listener.onNotifyMessageArrived(context, msg);
            }
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        PushLog.d("JGPushReceiver, onConnected and isConnected=" + isConnected);
        // Fills the ID only when none is stored yet, so a reconnect does not overwrite a value
        // already set by onRegister.
        if (PushManager.jPushRegisterId == null) {
            String registrationId = JPushInterface.getRegistrationID(context);
            PushManager.getInstance().setRegistrationIdForJPush(registrationId);
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        PushLog.d("JGPushReceiver, onRegister and registrationId=" + s);
        // Always overwrites the stored ID with the one the SDK has just issued.
        PushManager.getInstance().setRegistrationIdForJPush(s);
    }

    /**
     * Copies the SDK message field by field into the framework type, with the SDK's _webPagePath
     * going to webPagePath.
     */
    private PushNotificationMessage convertMessage(NotificationMessage message) {
        PushNotificationMessage msg = new PushNotificationMessage();
        msg.msgId = message.msgId;
        msg.context = message.context;
        msg.notificationContent = message.notificationContent;
        msg.notificationTitle = message.notificationTitle;
        msg.notificationSmallIcon = message.notificationSmallIcon;
        msg.notificationLargeIcon = message.notificationLargeIcon;
        msg.notificationBuilderId = message.notificationBuilderId;
        msg.notificationBigText = message.notificationBigText;
        msg.notificationBigPicPath = message.notificationBigPicPath;
        msg.notificationInbox = message.notificationInbox;
        msg.notificationPriority = message.notificationPriority;
        msg.notificationCategory = message.notificationCategory;
        msg.notificationId = message.notificationId;
        msg.notificationType = message.notificationType;
        msg.notificationChannelId = message.notificationChannelId;
        msg.webPagePath = message._webPagePath;
        msg.notificationExtras = message.notificationExtras;
        return msg;
    }
}
