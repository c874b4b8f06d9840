/*
 * Native timer module whose callbacks run on a main-looper Handler and reach JS as events through
 * ZRNEventBus. start takes the partial wake lock and posts one timer runnable; stop removes it and
 * drops the lock. A lifecycle listener registered in the constructor calls stop when the host is
 * destroyed. setTimeout is separate and posts its own runnable on each call.
 */
package com.brivitro.framework.zrn.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.framework.zrn.ZRNEventBus;
import com.brivitro.framework.zrn.ZRNLog;

/**
 * 后台定时器：start 持有 CPU 唤醒锁（页面退到后台也继续计时），delay 毫秒后发出 JS 事件 backgroundTimer；
 * stop 取消并释放唤醒锁；setTimeout(id, timeout) 在 timeout 毫秒后发出 backgroundTimer.timeout，参数为 id。
 * 页面销毁时同 stop。
 */
public class RNBackgroundTimer extends LegoRNJavaModule {
    private static final String EVENT_TIMER = "backgroundTimer";
    private static final String EVENT_TIMEOUT = "backgroundTimer.timeout";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PowerManager.WakeLock wakeLock;
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Fires once per start, with no payload; nothing reposts it.
            ZRNEventBus.INSTANCE.sendEvent(getReactApplicationContext(), EVENT_TIMER, null);
        }
    };

    public RNBackgroundTimer(ReactApplicationContext reactContext) {
        super(reactContext);
        PowerManager powerManager = (PowerManager) reactContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ZRN:RNBackgroundTimer");
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
            }

            @Override
            public void onHostPause() {
            }

            @Override
            public void onHostDestroy() {
                stop();
            }
        });
    }

    @Override
    public String getName() {
        return "RNBackgroundTimer";
    }

    @ReactMethod
    public void start(final int delay) {
        ZRNLog.d("RNBackgroundTimer, start delay=" + delay);
        // Wake locks count acquires by default, so guarding with isHeld keeps the count at one,
        // and a single stop releases it however often start ran.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // 重复 start 只保留最后一次
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, delay);
    }

    @ReactMethod
    public void stop() {
        ZRNLog.d("RNBackgroundTimer, stop");
        handler.removeCallbacks(timer);
        // Releasing a lock that is not held throws, so repeated stop calls are guarded.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @ReactMethod
    public void setTimeout(final int id, final double timeout) {
        ZRNLog.d("RNBackgroundTimer, setTimeout id=" + id + " timeout=" + timeout);
        // Each call posts its own runnable, so several ids can be pending at once. The fractional
        // part of timeout is dropped: 1500.9 becomes 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ZRNEventBus.INSTANCE.sendEvent(getReactApplicationContext(), EVENT_TIMEOUT, id);
            }
        }, (long) timeout);
    }
}
