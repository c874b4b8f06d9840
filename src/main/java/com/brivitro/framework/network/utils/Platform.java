/*
 * Provides one shared executor that runs tasks on the Android main thread by posting them to a
 * Handler on the main Looper.
 */
package com.brivitro.framework.network.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Delivers callbacks on the Android main thread.
 */
public class Platform {
    private static final Platform PLATFORM = new Platform();
    /**
     * Tasks are always posted, never run inline, so even a call made on the main thread runs
     * later, from the message queue.
     */
    private final Executor mainThreadExecutor = new MainThreadExecutor();

    public static Platform get() {
        return PLATFORM;
    }

    public Executor defaultCallbackExecutor() {
        return mainThreadExecutor;
    }

    public void execute(Runnable runnable) {
        defaultCallbackExecutor().execute(runnable);
    }

    static class MainThreadExecutor implements Executor {
        /**
         * The Handler is bound to the main Looper when it is created, so the shared instance works
         * whichever thread first loads the class.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
