/*
 * Estimates each activity's render time as the gap between its onCreate and the last accepted
 * decor-view layout pass within the next 3 seconds. Layout passes whose visible height jumps by
 * more than 200 pixels, treated as a keyboard showing or hiding, are not accepted. Per-activity
 * state sits in activityInfoMap, which the delayed runnable, the layout listener and onDestroy all
 * read. The result goes to PageRenderingTimeManager either when the 3-second runnable fires or, if
 * the activity is destroyed first, synchronously in onDestroy. The stored record is removed 800 ms
 * after destroy.
 */
package com.brivitro.framework.zmas.manager.task;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import com.brivitro.framework.original.core.app.life.ActivityLifeCallbacks;
import com.brivitro.framework.original.core.app.life.AppActivityLifeCycleListener;
import com.brivitro.framework.zmas.cat.page.PageRenderingTimeManager;
import com.brivitro.framework.zmas.manager.task.runnable.CrashRunnable;
import com.brivitro.framework.zmas.task.ZMASTake;

import java.util.HashMap;
import java.util.Map;

public class PageRenderingTime implements ZMASTake {

    /**
     * Pixel change in visible-frame height above which a layout pass counts as a keyboard change
     * rather than rendering.
     */
    private final static int KEY_BOARD_HEIGHT = 200;
    private final static long DELAY_MILLIS = 3000;

    private final Handler mainHandler;
    /**
     * Keyed by activity instance; onDestroy removes the entry.
     */
    private final Map<Activity, ActivityInfo> activityInfoMap;

    public PageRenderingTime() {
        this.mainHandler =  new Handler(Looper.getMainLooper());
        this.activityInfoMap = new HashMap<>();
    }

    @Override
    public void onRun() throws Throwable {
        AppActivityLifeCycleListener.getInstance()
                .addListener(new ActivityLifeCallbacks(){
                    @Override
                    public void onCreate(Activity activity, Bundle savedInstanceState) throws Throwable {
                        ActivityInfo info = new ActivityInfo();
                        info.openTime = System.currentTimeMillis();
                        info.catRunnable = new CrashRunnable() {
                            @Override
                            public void runnable() throws Throwable {
                                ActivityInfo currentInfo = activityInfoMap.get(activity);
                                // After onDestroy has removed the entry, a late run finds nothing
                                // and does nothing.
                                if(currentInfo == null) return;
                                // The listener is detached first so no further layout passes can
                                // move updateTime once the measurement is taken.
                                if(currentInfo.onGlobalLayoutListener != null){
                                    activity.getWindow().getDecorView().getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(currentInfo.onGlobalLayoutListener);
                                    currentInfo.onGlobalLayoutListener = null;
                                }
                                final long openTime = currentInfo.openTime;
                                if(openTime <= 0) return;
                                final long updateTime = currentInfo.updateTime;
                                // updateTime stays 0 when no layout pass was accepted, which is
                                // below openTime, so nothing is recorded. Example: openTime 5000
                                // and last accepted layout at 5450 records 450 ms.
                                if(updateTime < openTime) return;
                                PageRenderingTimeManager.getInstance().put(activity, updateTime - openTime);
                                // Clearing the runnable marks the measurement done, so onDestroy
                                // will not run it a second time.
                                currentInfo.catRunnable = null;
                            }
                        };
                        info.onGlobalLayoutListener = () -> {
                            ActivityInfo currentInfo = activityInfoMap.get(activity);
                            if(currentInfo == null) return;
                            Rect rect= new Rect();
                            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                            // 当前屏幕的高度
                            int mDisplayHeight = rect.height();
                            // 记录上次屏幕高度
                            int mRecentDisplayHeight = currentInfo.decorViewHeight;
                            // The first layout always counts because decorViewHeight starts at 0.
                            // Example: previous height 1800, now 1000 gives a difference of 800 >
                            // 200. The new height is stored but updateTime is left unchanged.
                            if(currentInfo.decorViewHeight > 0 && (mDisplayHeight - mRecentDisplayHeight > KEY_BOARD_HEIGHT
                                    || mRecentDisplayHeight - mDisplayHeight > KEY_BOARD_HEIGHT)){
                                currentInfo.decorViewHeight = mDisplayHeight;
                                return;
                            }
                            currentInfo.decorViewHeight = mDisplayHeight;
                            currentInfo.updateTime = System.currentTimeMillis();
                        };
                        // The measurement window closes 3 seconds after onCreate unless onDestroy
                        // ends it sooner.
                        mainHandler.postDelayed(info.catRunnable, DELAY_MILLIS);
                        // 监听屏幕发生变化
                        activity.getWindow().getDecorView().getViewTreeObserver()
                                .addOnGlobalLayoutListener(info.onGlobalLayoutListener);
                        activityInfoMap.put(activity, info);
                    }

                    @Override
                    public void onDestroy(Activity activity) throws Throwable {
                        ActivityInfo info = activityInfoMap.get(activity);
                        if(info == null){
                            activityInfoMap.remove(activity);
                            return;
                        }
                        // Destroyed before the window closed: the pending run is cancelled and the
                        // measurement is taken now from whatever layout time has been seen so far.
                        if(info.catRunnable != null){
                            mainHandler.removeCallbacks(info.catRunnable);
                            info.catRunnable.runnable();
                        }
                        // The map entry goes now, while the record in PageRenderingTimeManager
                        // stays for another 800 ms before the delayed removal.
                        activityInfoMap.remove(activity);
                        // 延迟移除页面渲染耗时记录
                        mainHandler.postDelayed(
                                () -> PageRenderingTimeManager.getInstance().remove(activity), 800);
                    }
                });
    }

    /**
     * openTime is set at onCreate and updateTime at the last accepted layout. decorViewHeight is
     * the last visible-frame height and stays 0 until the first layout. The runnable and listener
     * are nulled once the measurement completes.
     */
    private static class ActivityInfo {

        public long openTime;
        public long updateTime;
        public int decorViewHeight;
        public CrashRunnable catRunnable;
        public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    }

}
