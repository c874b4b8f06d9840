/*
 * Tracks whether any activity in the process is started and tells one AppCallback when the app
 * moves to the background or back to the foreground. A single shared instance registers its
 * lifecycle callbacks with the Application only once, and each later registration call just
 * replaces the callback. The started-activity count is static state that this instance updates.
 */
package com.brivitro.framework.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ProcessLifecycle {

    private static final ProcessLifecycle mInstance = new ProcessLifecycle();

    private static volatile boolean sRegistered = false;

    /**
     * Starts at -1, so the very first onActivityStarted finds no 0 and fires no foreground event:
     * the count goes from -1 to 0, then to 1.
     */
    private static int sForegroundCount = -1;

    private AppCallback mAppCallback;

    public interface AppCallback {

        void onAppBackground();

        void onAppForeground();
    }

    public static ProcessLifecycle getInstance() {
        return mInstance;
    }

    public synchronized void registerActivityLifecycleCallbacks(Application application, AppCallback callback) {
        mAppCallback = callback;
        if (!sRegistered) {
            sRegistered = true;
            application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (sForegroundCount == 0 && mAppCallback != null) {
                mAppCallback.onAppForeground();
            }
            if (sForegroundCount < 0) {
                sForegroundCount = 0;
            }
            sForegroundCount += 1;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the last started activity stops, the count drops to 0 and onAppBackground
            // fires. The next start then sees 0 and fires onAppForeground before counting up to 1.
            sForegroundCount -= 1;
            if (sForegroundCount == 0 && mAppCallback != null) {
                mAppCallback.onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
