/*
 * Start-up task that runs a self-rescheduling tick on the main looper. On each tick it uploads
 * stored CAT rows, but only while the app is in the foreground and CAT is enabled. It then
 * schedules the next tick using the period configured at that moment.
 */
package com.brivitro.framework.zmas.manager.task;

import android.os.Handler;
import android.os.Looper;

import com.brivitro.framework.zmas.cat.task.CatTaskManager;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.task.ZMASTake;

/**
 * 定时任务: every timerPeriod (240 s unless the switch config says otherwise) the stored CAT rows
 * are uploaded while the app is in the foreground. The period is read again for each round.
 */
public class Timer implements ZMASTake {

    /**
     * Bound to the main looper, so every tick runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ForegroundListener.appForeground && ZMASManager.getInstance().isEnableCat()) {
                CatTaskManager.getInstance().uploadTask();
            }
            // The next tick is scheduled even when this round skipped the upload, so the cycle
            // never stops once started.
            schedule();
        }
    };

    @Override
    public void onRun() throws Throwable {
        schedule();
    }

    private void schedule() {
        // Removing the pending tick first keeps a single chain, even if onRun is called again.
        mainHandler.removeCallbacks(tick);
        // postDelayed takes milliseconds, so timerPeriod is read as a delay in ms.
        mainHandler.postDelayed(tick, ZMASConfigManager.getInstance().timerPeriod());
    }
}
