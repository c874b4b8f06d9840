/*
 * Vibrates the device for the given number of milliseconds through the Application held by
 * ApplicationManager, doing nothing when no Application is registered.
 */
package com.brivitro.framework.zmas.base.util;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.brivitro.framework.zmas.app.ApplicationManager;

public class VibratorUtils {


    public static void vibrate( long milliseconds) {
        // 需要震动权限 android.permission.VIBRATE
        Application application = ApplicationManager.getInstance().getApplication();
        if (application == null){
            return;
        }
        Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
