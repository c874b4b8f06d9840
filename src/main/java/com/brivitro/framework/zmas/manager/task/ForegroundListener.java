/*
 * Tracks foreground and background transitions in the static appForeground flag. When ZMAS is
 * enabled, a foreground transition refreshes sub-apps, enters and starts CAT, and uploads logs. A
 * background transition exits CAT, uploads CAT tasks and flushes logs. Sub-app refresh and CAT
 * upload are each throttled to once per 20 seconds through their own timestamps. The flag is
 * updated before the enable check, so it stays accurate even while monitoring is disabled.
 */
package com.brivitro.framework.zmas.manager.task;

import android.app.Activity;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.cat.task.CatTaskManager;
import com.brivitro.framework.zmas.logger.LoggerManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.task.ZMASTake;
import com.brivitro.framework.zmas.zpackage.PackageManager;

/**
 * 应用前后台监听
 */
public class ForegroundListener implements ZMASTake {

    /**
     * 20 seconds in milliseconds: the minimum spacing between two sub-app refreshes, and
     * separately between two CAT uploads.
     */
    private final static int TIME_THRESHOLD = 20 * 1000;

    public static boolean appForeground = false;

    /**
     * Both timestamps start at zero, so the first check always passes because the current epoch
     * millis far exceed 20000.
     */
    private long refreshSubAppsTime;
    private long appBecameUpLoadTime;

    @Override
    public void onRun() throws Throwable {
        AppActivityLifeCycleListener.getInstance()
                .addListener(new ActivityLifeCallbacks(){
                    @Override
                    public void onAppForeground(Activity activity) throws Throwable {
                        appForeground = true;
                        if(!ZMASManager.getInstance().isEnable()) return;
                        // 刷新子应用
                        refreshSubApps();
                        CatManager.getInstance().appEnter();
                        CatManager.getInstance().start();
                        // 上传日志
                        LoggerManager.getInstance().upload();
                    }

                    @Override
                    public void onAppBackground(Activity activity) throws Throwable {
                        appForeground = false;
                        if(!ZMASManager.getInstance().isEnable()) return;
                        CatManager.getInstance().appExit();
                        // 上传CAT
                        uploadCat();
                        // 日志落地
                        LoggerManager.getInstance().flush();
                    }
                });
    }

    /**
     * 刷新子应用配置
     */
    private void refreshSubApps(){
        // Only the main process queries sub-apps. Other processes return without touching the
        // timestamp.
        if(!ApplicationManager.getInstance().isMainProcess()) return;
        // Example: refreshed at 100000 ms, foreground again at 115000 gives 15000 < 20000, so the
        // refresh is skipped. At 121000 the gap is 21000, so it runs and the timestamp moves to
        // 121000.
        if(System.currentTimeMillis() - refreshSubAppsTime < TIME_THRESHOLD) return;
        refreshSubAppsTime = System.currentTimeMillis();
        PackageManager.getInstance().querySubApps();
    }

    /**
     * 上传CAT
     */
    private void uploadCat(){
        // Throttled independently of the sub-app refresh. CAT appExit above still runs on every
        // background transition even when this upload is skipped.
        if(System.currentTimeMillis() - appBecameUpLoadTime < TIME_THRESHOLD) return;
        appBecameUpLoadTime = System.currentTimeMillis();
        CatTaskManager.getInstance().uploadTask();
    }
}
