package com.brivitro.framework.push.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.bean.MiPushMessage;
import com.brivitro.framework.push.base.bean.ReceiptNotification;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.util.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Invisible trampoline activity started when a push notification is tapped. It reports a click
 * receipt, tells the listener and finishes right away.
 */
public class LegoPushMessageActivity extends Activity {
    /**
     * Holds the most recent notificationExtras string for the whole process.
     */
    public static String lastMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            PushLog.d("LegoPushMessageActivity, begin");
            PushNotificationMessage message = new PushNotificationMessage();
            // The OPPO result is applied first. A later notificationExtras or key_message extra
            // overwrites message.notificationExtras.
            parseOPPOData(message);
            String notificationExtrasStr = getIntent().getStringExtra("notificationExtras");
            if (null != notificationExtrasStr) {
                message.notificationExtras = notificationExtrasStr;
                lastMsg = notificationExtrasStr;
                Gson gson = new Gson();
                ReceiptNotification notification = gson.fromJson(notificationExtrasStr, ReceiptNotification.class);
                if (null != notification) {
                    // The receipt channel is taken from the payload's legoChannel field.
                    handleReceipt(notificationExtrasStr, notification.getLegoChannel());
                }
            }
            Serializable serializableExtra = getIntent().getSerializableExtra("key_message");
            if (serializableExtra != null) {
                // The Xiaomi click receipt is sent even when msgId is null because the content had
                // no parsable id.
                MiPushMessage data = PushUtil.getMiPushData(serializableExtra);
                message.notificationExtras = data.content;
                Gson gson = new Gson();
                ReceiptNotification notification = gson.fromJson(data.content, ReceiptNotification.class);
                if (notification != null) {
                    message.msgId = notification.getMsgId();
                }
                PushManager.getInstance().receiptMessage(message.msgId, null, ActionType.RECEIPT_TYPE_CLICK, PushBrand.TYPE_XIAOMI);
            }

            PushListener listener = PushManager.getInstance().getPushListener();
            if (listener != null) {
                listener.onNotifyMessageOpened(this, message);
            }
            PushLog.d("LegoPushMessageActivity, end and notificationExtras=" + message.notificationExtras);
            LogUtils.reportLog("zpush_open_msg", LogUtils.getChannelMap(PushManager.pushBrand, PushUtil.toJson(message)));
            // When an exception is thrown, the catch block below finishes this activity instead.
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
            PushLog.d("LegoPushMessageActivity, error and message=" + e.getMessage());
            finish();
        }
    }


    /**
     * Reads OPPO click data in two forms: flat extras marked legoChannel "4", or a
     * notificationExtras query parameter on the intent URI. Returns true when either form is
     * found.
     */
    protected boolean parseOPPOData(PushNotificationMessage message) {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            Set<String> keys = bundle.keySet();
            if (keys != null && keys.size() > 0) {
                boolean supported = (keys.contains(PushBrand.LEGO_CHANNEL))
                        && "4".equals(bundle.getString(PushBrand.LEGO_CHANNEL));
                if (supported) {
                    HashMap<String, String> newOppo = new HashMap<>();
                    for (String key : keys) {
                        // getString gives null for extras that are not strings, so those keys map
                        // to null.
                        newOppo.put(key, bundle.getString(key));
                    }
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // HTML escaping is disabled so characters such as '<' and '=' stay literal in
                    // the JSON.
                    Gson gson = gsonBuilder.disableHtmlEscaping().create();
                    message.notificationExtras = gson.toJson(newOppo);
                    handleReceipt(message.notificationExtras, PushBrand.TYPE_OPPO);
                    PushLog.d("LegoPushMessageActivity, parseOPPOData called and newOppo=" + newOppo.toString());
                    return true;
                }
            }
            Uri uri = getIntent().getData();
            if (uri != null) {
                String notificationExtras = uri.getQueryParameter("notificationExtras");
                if (notificationExtras != null) {
                    message.notificationExtras = notificationExtras;
                    handleReceipt(message.notificationExtras, PushBrand.TYPE_OPPO);
                    PushLog.d("LegoPushMessageActivity, parseOPPOData called and oldOppo=" + notificationExtras);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No receipt is sent when the payload has no msgId. Parse errors are caught and printed.
     */
    private void handleReceipt(String notificationExtras, String channel) {
        try {
            Gson gson = new Gson();
            ReceiptNotification notification = gson.fromJson(notificationExtras, ReceiptNotification.class);
            if (null != notification) {
                if (!TextUtils.isEmpty(notification.getMsgId())) {
                    PushManager.getInstance().receiptMessage(notification.getMsgId(), null, ActionType.RECEIPT_TYPE_CLICK, channel);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
