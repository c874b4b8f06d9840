/*
 * Starts the app's modules in a fixed order when the process is created, and tracks activities for
 * the whole process. LifecycleManager is a singleton registered here before any module starts. It
 * keeps the live activities in a list with the most recently resumed one last. It counts started
 * activities to detect switches to the foreground and background. It passes every activity
 * callback to listeners stored under keys the callers choose. Other code reads the top activity
 * from it or asks whether a screen of a given class is still alive.
 */
package com.brivitro.fDriver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitro.fDriver.util.SpUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.fw.zmas.ZMasHelper;
import com.brivitro.fw.zrn.ZRNHelper;
import com.brivitro.fw.zrouter.ZRouterHelper;
import com.syderia.zcamera.sdk.ZCameraSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: starts each part of the framework and tracks the activities.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the modules start, so the manager sees every activity from the first
        // one onward.
        registerActivityLifecycleCallbacks(LifecycleManager.getManager());
        Util.setApplication(this);
        SpUtil.init(this);
        ZRouterHelper.init(this);
        ZCameraSDK.INSTANCE.onInit(this);
        ZMasHelper.init(this);
        ZRNHelper.initZrn(this);
    }

    /**
     * Told when the whole app goes to the foreground or the background.
     */
    public interface ProcessStateListener {
        /**
         * Called when the count of started activities rises from zero; lifecycle callbacks arrive
         * on the main thread.
         */
        void onProcessForeground();

        void onProcessBackground();
    }

    /**
     * Activity callbacks with nothing to do, to override the ones wanted.
     */
    public static class SimpleActivityLifecycleListener implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Keeps the live activities in order of creation, counts the started ones to tell foreground
     * from background, and passes both on to listeners kept under a key.
     */
    public static class LifecycleManager implements ActivityLifecycleCallbacks {

        /**
         * The one instance in the process: App registers it, and every reader reaches it through
         * getManager.
         */
        private static final LifecycleManager MANAGER = new LifecycleManager();

        /**
         * Live activities: added on creation, moved to the end on each resume, removed on destroy.
         * The last entry is the top one.
         */
        private final List<Activity> activities = new ArrayList<>();
        /**
         * LinkedHashMap calls listeners in the order they were registered, and adding again under
         * the same key replaces the earlier listener.
         */
        private final Map<Object, ProcessStateListener> processListeners = new LinkedHashMap<>();
        private final Map<Object, ActivityLifecycleCallbacks> activityListeners = new LinkedHashMap<>();
        /**
         * Activities between onStart and onStop. Going from 0 to 1 means foreground, from 1 to 0
         * means background. Example: when A opens B, B starts before A stops, so the count goes 1,
         * 2, 1 and no background event fires.
         */
        private int startedCount;

        public static LifecycleManager getManager() {
            return MANAGER;
        }

        /**
         * Null when no activity is alive.
         */
        public Activity getTopActivity() {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }

        /**
         * Whether an activity of this simple class name is alive.
         */
        public boolean isValidActivity(String simpleName) {
            // Compares simple class names only, so classes of the same name in different packages
            // both match. An activity that is finishing does not count.
            for (Activity activity : activities) {
                if (TextUtils.equals(activity.getClass().getSimpleName(), simpleName) && !activity.isFinishing()) {
                    return true;
                }
            }
            return false;
        }

        public void addProcessStateListener(Object key, ProcessStateListener listener) {
            processListeners.put(key, listener);
        }

        public void removeProcessStateListener(Object key) {
            processListeners.remove(key);
        }

        /**
         * Takes the no-op adapter type so a listener overrides only the callbacks it needs.
         */
        public void addActivityLifecycleListener(Object key, SimpleActivityLifecycleListener listener) {
            activityListeners.put(key, listener);
        }

        public void removeActivityLifecycleListener(Object key) {
            activityListeners.remove(key);
        }

        /**
         * A fresh copy on each dispatch, so a listener can add or remove listeners while being
         * called without a ConcurrentModificationException.
         */
        private List<ActivityLifecycleCallbacks> activityListeners() {
            return new ArrayList<>(activityListeners.values());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            for (ActivityLifecycleCallbacks l : activityListeners()) {
                l.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the count from before this start, so only the first
            // started activity fires foreground, and it fires before the activity listeners hear
            // of the start.
            if (startedCount++ == 0) {
                for (ProcessStateListener l : new ArrayList<>(processListeners.values())) {
                    l.onProcessForeground();
                }
            }
            for (ActivityLifecycleCallbacks l : activityListeners()) {
                l.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity is the top one.
            activities.remove(activity);
            activities.add(activity);
            for (ActivityLifecycleCallbacks l : activityListeners()) {
                l.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityLifecycleCallbacks l : activityListeners()) {
                l.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (ActivityLifecycleCallbacks l : activityListeners()) {
                l.onActivityStopped(activity);
            }
            // The pre-decrement fires background only when the last started activity stops, after
            // the activity listeners have been told of that stop.
            if (--startedCount == 0) {
                for (ProcessStateListener l : new ArrayList<>(processListeners.values())) {
                    l.onProcessBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (ActivityLifecycleCallbacks l : activityListeners()) {
                l.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Keeps destroyed activities out of the list; removing an activity that was never
            // added changes nothing.
            activities.remove(activity);
            for (ActivityLifecycleCallbacks l : activityListeners()) {
                l.onActivityDestroyed(activity);
            }
        }
    }
}
