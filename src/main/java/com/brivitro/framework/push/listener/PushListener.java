package com.brivitro.framework.push.listener;

import android.content.Context;

import com.brivitro.framework.push.PushNotificationMessage;

/**
 * @hide
 * @description: 用户自定义的通知栏消息监听器
 */
public interface PushListener {
    /**
     * 透传消息回调
     *
     * @param context
     * @param message
     */
    void onMessage(Context context, PushNotificationMessage message);

    /**
     * 通知消息到达回调
     *
     * @param context
     * @param message
     */
    void onNotifyMessageArrived(Context context, PushNotificationMessage message);

    /**
     * 通知消息点开回调
     *
     * @param context
     * @param message
     */
    void onNotifyMessageOpened(Context context, PushNotificationMessage message);
}
