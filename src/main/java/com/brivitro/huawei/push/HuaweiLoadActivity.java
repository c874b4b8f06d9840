/*
 * Handles the launch opened from a Huawei notification. It reads the "notificationExtras" string
 * extra, wraps it in a PushNotificationMessage and reports it as opened to the PushListener, when
 * one is set. No content view is set here.
 */
package com.brivitro.huawei.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.stetho.common.LogUtil;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.listener.PushListener;

public class HuaweiLoadActivity extends AppCompatActivity {

    private static final String TAG = "HuaweiLoadActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String extra = getIntent().getStringExtra("notificationExtras");
        LogUtil.d(TAG + "--", "onCreate---" + extra);
        PushNotificationMessage pushMessage = new PushNotificationMessage();
        // No context is put on the message here; the activity itself is passed to the listener
        // instead.
        pushMessage.notificationExtras = extra;

        PushListener pushListener = PushManager.getInstance().getPushListener();
        if (pushListener != null) {
            pushListener.onNotifyMessageOpened(this,pushMessage);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The flag is added after the intent was already read, and only changes this Intent
        // object, whose URI form is then logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtil.d(TAG + "--", intent.toUri(Intent.URI_INTENT_SCHEME));
    }
}
