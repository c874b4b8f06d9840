/*
 * Brand channel whose init always returns false after reporting a registration failure, plus a
 * helper that opens this app's notification settings only when notifications are off.
 */
package com.brivitro.oppo.push;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.util.LogUtils;

/**
 * OPPO channel. The OPPO (HeyTap) push SDK is not in the app, so this channel registers nothing
 * and gets no OPPO token: OPPO phones are reached over the MQTT fallback.
 */
public class OppoPush extends BasePush {

    public OppoPush(Application application, boolean isDebug) {
        super(application, isDebug);
    }

    @Override
    public boolean init() {
        PushLog.d("OppoPush, init called but the OPPO push SDK is not integrated");
        // Reported as a brand registration failure under the channel oppo before init returns
        // false.
        LogUtils.reportLog("brand_register_failed_callback", LogUtils.getChannelMap("oppo", "OPPO推送SDK未集成，不注册OPPO通道"));
        return false;
    }

    /**
     * 通知权限未开启时打开本应用的通知设置页
     */
    public void requestOppoNotificationPermission() {
        if (NotificationManagerCompat.from(mApplication).areNotificationsEnabled()) {
            PushLog.d("OppoPush, requestOppoNotificationPermission called and notifications enabled");
            return;
        }
        PushLog.d("OppoPush, requestOppoNotificationPermission called and open notification settings");
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mApplication.getPackageName());
        // mApplication is not an Activity, so the settings screen needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the screen, such as no activity for the action, is printed and
        // otherwise ignored.
        try {
            mApplication.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
