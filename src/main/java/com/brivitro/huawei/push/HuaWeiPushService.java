/*
 * Handles Huawei push service callbacks. A new token is handed to PushManager as the registration
 * id, and token results are reported as success or failure log events. Each incoming message is
 * wrapped in a PushNotificationMessage carrying its raw data and PushManager's context. It goes to
 * the app's PushListener as either an arrived notification or a custom message.
 * LegoPushMessageActivity.lastMsg is shared state used to skip a notification whose data it
 * already holds. Send results are only logged.
 */
package com.brivitro.huawei.push;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.LegoPushMessageActivity;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.util.LogUtils;

public class HuaWeiPushService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        PushLog.d("HuaWeiPushService, onNewToken called and token="+token);
        // A null or empty token is only reported as a failure; the registration id already in
        // PushManager is left untouched.
        if(!TextUtils.isEmpty(token)){
            PushManager.getInstance().setRegistrationIdForHuawei(token);
            LogUtils.reportLog("brand_register_success_callback",LogUtils.getChannelMap("huawei","HuaWeiPushService, onNewToken success and token="+token+",时间:"+System.currentTimeMillis()));
        } else {
            LogUtils.reportLog("brand_register_failed_callback",LogUtils.getChannelMap("huawei","HuaWeiPushService, onNewToken called and token=null,时间:"+System.currentTimeMillis()));
        }
    }


    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        LogUtils.reportLog("brand_register_failed_callback",LogUtils.getChannelMap("huawei","HuaWeiPushService, onTokenError msg:"+e.getMessage()+",时间:"+System.currentTimeMillis()));

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The ternary lets a null message be logged without dereferencing it before the null check
        // below.
        PushLog.d("HuaWeiPushService, onMessageReceived called and message="+ (message == null ? null : "get Data: " + message.getData()
                + "\n getFrom: " + message.getFrom()
                + "\n getTo: " + message.getTo()
                + "\n getMessageId: " + message.getMessageId()
                + "\n getSendTime: " + message.getSentTime()
                + "\n getDataMap: " + message.getDataOfMap()
                + "\n getMessageType: " + message.getMessageType()
                + "\n getTtl: " + message.getTtl()
                + "\n getToken: " + message.getToken()));
        // A null message is neither dispatched nor reported.
        if(message == null){
            return;
        }

        PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
        // The raw data string becomes the extras; the context comes from PushManager, not from
        // this service.
        pushNotificationMessage.notificationExtras = message.getData();
        pushNotificationMessage.context = PushManager.getInstance().getContext();

        PushListener pushListener = PushManager.getInstance().getPushListener();
        if(pushListener != null){
            //判断通知与自定义消息
            if(PushUtil.isMessageArrived(message.getData())){
                // contains is a substring test, so the message is skipped if lastMsg holds its
                // data anywhere, and lastMsg then stays set. After a dispatch lastMsg is cleared,
                // so a later identical message passes.
                if(LegoPushMessageActivity.lastMsg == null || !LegoPushMessageActivity.lastMsg.contains(message.getData())) {
                    pushListener.onNotifyMessageArrived(PushManager.getInstance().getContext(), pushNotificationMessage);
                    LegoPushMessageActivity.lastMsg = null;
                }
            } else {
                pushListener.onMessage(PushManager.getInstance().getContext(), pushNotificationMessage);
            }
        }
        // Reported for every non-null message, even when no listener is registered or the message
        // was skipped.
        LogUtils.reportLog("zpush_receive_msg",LogUtils.getChannelMap(PushManager.pushBrand,pushNotificationMessage.notificationExtras));
    }


    @Override
    public void onMessageSent(String msgId) {
        PushLog.d("HuaWeiPushService, onMessageSent called and msgId="+msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // An error code is shown only for a SendException; any other exception logs an empty code.
        PushLog.d("HuaWeiPushService, onSendError called and msgId="+msgId+" errorCode="+(exception instanceof SendException ?((SendException)exception).getErrorCode(): "")+" errorMsg="+exception.getMessage());
    }

}
