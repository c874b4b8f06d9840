/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread,
 * with optional delays and cancellation. The constructor calls rebuild, which starts the thread,
 * attaches the crash handler and binds a Handler to its looper. Instances come only from create.
 * On an uncaught exception the handler logs it. If the thread is no longer alive or is
 * interrupted, it quits that thread and clears its queue. It then always calls rebuild, so later
 * posts go to a fresh thread and handler with the same name.
 */
package com.brivitro.framework.zmas.queue;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.brivitro.framework.zmas.manager.ZMASManager;

public class WorkThreadQueue {
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    /**
     * Used as the thread name whenever create gets a null or empty name.
     */
    private String name = "work_queue_thread";

    private WorkThreadQueue(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        }
        rebuild();
    }

    /**
     * Replaces both fields, so any work still queued on the previous handler stays with that
     * handler and is not carried over to the new thread.
     */
    private void rebuild() {
        this.mWorkThread = new HandlerThread(this.name);
        this.mWorkThread.start();
        this.mWorkThread.setUncaughtExceptionHandler(mCrashHandler);
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is usable as soon as rebuild returns.
        this.mWorkHandler = new Handler(this.mWorkThread.getLooper());
    }

    public static WorkThreadQueue create() {
        return create(null);
    }

    public static WorkThreadQueue create(String name) {
        return new WorkThreadQueue(name);
    }

    public void post(Runnable runnable) {
        if (runnable != null) {
            mWorkHandler.post(runnable);
        }
    }

    public void post(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mWorkHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void remove(Runnable runnable) {
        if (runnable != null) {
            mWorkHandler.removeCallbacks(runnable);
        }
    }

    /**
     * A null token matches everything, dropping every pending callback and message on the current
     * handler.
     */
    public void removeAll() {
        mWorkHandler.removeCallbacksAndMessages(null);
    }

    /**
     * quitSafely lets messages that are already due finish before the looper stops, while quit
     * drops the whole queue; the safe variant needs API 18 or higher. Posts made after either call
     * are not run.
     */
    public void quitSafely() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWorkThread.quitSafely();
        } else {
            mWorkThread.quit();
        }
    }

    private final Thread.UncaughtExceptionHandler mCrashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            ZMASManager.logger.error("[ZMAS_Cat]", "线程异常");
            // Locks on the anonymous handler object itself, so two crash callbacks cannot run
            // their checks and rebuilds at the same time.
            synchronized (this) {
                if (mWorkHandler != null && (!mWorkThread.isAlive() || mWorkThread.isInterrupted())) {
                    quitSafely();
                    removeAll();
                }
                rebuild();
            }
        }
    };
}
