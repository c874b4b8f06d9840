/*
 * Posts work to the main thread through one lazily created Handler on the main Looper, and cancels
 * posts through that same Handler.
 */
package com.brivitro.framework.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具：runOnUiThread 总是投递到主线程队列，即使当前就在主线程
 */
public class UiThreadUtil {

    private static Handler sMainHandler;

    /**
     * Created on first use and synchronized so every caller shares one Handler; removeCallbacks
     * only finds runnables that were posted to that same instance.
     */
    private static synchronized Handler getHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    /**
     * A null runnable is ignored; the delay counts from now, and 0 still waits its turn in the
     * main queue.
     */
    public static void runOnUiThread(Runnable runnable, long delayInMs) {
        if (runnable != null) {
            getHandler().postDelayed(runnable, delayInMs);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            getHandler().removeCallbacks(runnable);
        }
    }
}
