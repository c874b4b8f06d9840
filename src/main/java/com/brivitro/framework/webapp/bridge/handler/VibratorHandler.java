/*
 * Vibrates once for the requested duration. From Android O it uses VibrationEffect, and on older
 * versions the plain duration overload.
 */
package com.brivitro.framework.webapp.bridge.handler;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.brivitro.framework.webapp.bridge.CallBackFunction;
import com.brivitro.framework.webapp.bridge.api.WebApiName;
import com.brivitro.framework.webapp.bridge.bean.request.VibrateInfo;

/**
 * 震动 {duration}，单位毫秒，0 为 400 毫秒
 */
public class VibratorHandler extends JSBridgeHandler<VibrateInfo, Object> {

    /**
     * Used for a missing payload and for zero or negative durations.
     */
    private static final long DEFAULT_DURATION = 400;

    @Override
    public void handler(VibrateInfo info, CallBackFunction f) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Fails with 1005 when there is no vibrator service or the hardware reports no vibrator.
        if (vibrator == null || !vibrator.hasVibrator()) {
            f.onCallBack(webResponse.onFail("1005", "设备不支持震动"));
            return;
        }
        // For example, 150 vibrates for 150 ms, while 0 or -5 becomes 400 ms.
        long duration = info != null && info.getDuration() > 0 ? info.getDuration() : DEFAULT_DURATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(duration);
        }
        f.onCallBack(webResponse.onSuccess());
    }

    @Override
    public String getName() {
        return WebApiName.VIBRATE;
    }

}
