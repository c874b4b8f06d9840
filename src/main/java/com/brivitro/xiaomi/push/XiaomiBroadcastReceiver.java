/*
 * Receives callbacks from the Xiaomi push SDK and forwards them into the shared push framework.
 * Pass-through messages and arrived notifications are copied by convertMessage into a
 * PushNotificationMessage. Each copy is handed to the PushListener that PushManager currently
 * holds and reported through LogUtils under the active PushManager.pushBrand. A successful
 * register command stores the token from the first command argument as the Xiaomi registration id.
 * Notification clicks are only logged, and other command results are ignored.
 */
package com.brivitro.xiaomi.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.util.LogUtils;

import java.util.List;

public class XiaomiBroadcastReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushLog.d("XiaomiBroadcastReceiver, onReceivePassThroughMessage and message=" +
                message.toString());
        PushNotificationMessage notificationMessage = convertMessage(message);
        // The listener is looked up on every callback and may be null when the app has set none;
        // the message is then still reported but not delivered.
        PushListener listener = PushManager.getInstance().getPushListener();
        if (listener != null) {
            listener.onMessage(context, notificationMessage);
        }
        LogUtils.reportLog("zpush_receive_msg", LogUtils.getChannelMap(PushManager.pushBrand,
                PushUtil.toJson(notificationMessage)));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushLog.d("XiaomiBroadcastReceiver, onNotificationMessageClicked and");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushLog.d("XiaomiBroadcastReceiver, onNotificationMessageArrived and message=" +
                message.toString());
        // Only content for which PushUtil.isMessageArrived returns true is delivered, reported and
        // receipted; any other arrival is logged and then dropped.
        if (PushUtil.isMessageArrived(message.getContent())) {
            PushNotificationMessage notificationMessage = convertMessage(message);
            PushListener listener = PushManager.getInstance().getPushListener();
            if (listener != null) {
                listener.onNotifyMessageArrived(context, notificationMessage);
            }
            LogUtils.reportLog("zpush_receive_msg", LogUtils.getChannelMap(PushManager.pushBrand,
                    PushUtil.toJson(notificationMessage)));
            // Acknowledge the arrival to the push backend
            PushManager.getInstance().receiptMessage(notificationMessage.msgId, "", 1, "xiaomi");
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushLog.d("XiaomiBroadcastReceiver, onReceiveRegisterResult and message=" +
                message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String token = null;
        // The token stays null when the SDK sends no arguments, so a successful register with an
        // empty argument list stores null as the registration id.
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        if ("register".equals(command)) {
            // Only result code 0 stores the token and reports the success; any other code leaves
            // the stored registration id unchanged.
            if (message.getResultCode() == 0L) {
                PushManager.getInstance().setRegistrationIdForXiaomi(token);
                LogUtils.reportLog("brand_register_success_callback",
                        LogUtils.getChannelMap("xiaomi", "小米厂商渠道注册成功，token: " + token));
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

    }

    /**
     * Copies the Xiaomi message field by field. The raw content string becomes notificationExtras,
     * which is the same string the arrival check inspects.
     */
    private PushNotificationMessage convertMessage(MiPushMessage miMessage) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.msgId = miMessage.getMessageId();
        message.notificationTitle = miMessage.getTitle();
        message.alias = miMessage.getAlias();
        message.userAccount = miMessage.getUserAccount();
        message.notificationCategory = miMessage.getCategory();
        message.notificationId = miMessage.getNotifyId();
        message.notificationType = miMessage.getNotifyType();
        message.description = miMessage.getDescription();
        message.notificationExtras = miMessage.getContent();
        return message;
    }
}
