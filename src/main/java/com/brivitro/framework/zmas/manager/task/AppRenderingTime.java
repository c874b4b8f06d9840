/*
 * Measures cold start as the time from constructing this task to the first activity onCreate. The
 * result goes to CatManager only when it lies in the range above zero up to the configured maximum
 * and CAT is enabled. The task also calls ZTraceHelper.startup(0) once, on the first activity
 * pause. Both one-shot flags live in this instance.
 */
package com.brivitro.framework.zmas.manager.task;

import android.app.Activity;
import android.os.Bundle;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.branch.event.ZTraceHelper;
import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.config.ZMASConfigManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.task.ZMASTake;

public class AppRenderingTime implements ZMASTake{

    private final long appStartTime;
    private boolean isActivityRunning;
    private boolean isStartup;

    public AppRenderingTime() {
        isActivityRunning = false;
        isStartup = false;
        // Captured in the constructor rather than in onRun, so the measured span also covers any
        // delay between building and running the task.
        appStartTime = System.currentTimeMillis();
    }

    @Override
    public void onRun() throws Throwable {
        AppActivityLifeCycleListener.getInstance()
                .addListener(new ActivityLifeCallbacks(){

                    @Override
                    public void onCreate(Activity activity, Bundle savedInstanceState) throws Throwable {
                        // Only the first onCreate counts. The flag is set before the range and
                        // enable checks, so a rejected first measurement is never retried on later
                        // activities.
                        if(isActivityRunning) return;
                        isActivityRunning = true;
                        long duration = System.currentTimeMillis() - appStartTime;
                        final long maxTime = ZMASConfigManager.getInstance().catMaxStartTime();
                        // Example: started at 1000 ms and first onCreate at 2500 ms gives 1500.
                        // With a maximum of 10000 it is reported. A zero or negative span, or one
                        // above the maximum, is dropped.
                        if(duration <= 0 || duration > maxTime) return;
                        if(!ZMASManager.getInstance().isEnableCat()) return;

                        CatManager.getInstance().appStartDuration(duration);
                    }

                    @Override
                    public void onPause(Activity activity) throws Throwable {
                        // One-shot, like isActivityRunning: only the first pause of any activity
                        // triggers the startup trace.
                        if(isStartup) return;
                        isStartup = true;
                        ZTraceHelper.INSTANCE.startup(0);
                    }
                });
    }
}
