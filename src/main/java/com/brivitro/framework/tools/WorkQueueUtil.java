/*
 * Runs posted Runnables one at a time on a single named HandlerThread: create starts the thread,
 * post, remove and removeAll go through its Handler, and quitSafely stops its looper. A crash
 * handler installed on the thread calls rebuild, which starts a new thread and Handler under the
 * same name, so later posts go to the replacement. When the old thread is reported dead or
 * interrupted, its looper is quit and its queue cleared before the replacement is built.
 */
package com.brivitro.framework.tools;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

public class WorkQueueUtil {

    /**
     * Used whenever create receives a null or empty name.
     */
    private String name = "work_queue_thread";
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    private final Thread.UncaughtExceptionHandler mCrashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            // Here this is the anonymous handler, so crash handling is serialized only against
            // other crashes, not against post or remove.
            synchronized (this) {
                if (mWorkHandler != null && (!mWorkThread.isAlive() || mWorkThread.isInterrupted())) {
                    quitSafely();
                    removeAll();
                }
                rebuild();
            }
        }
    };

    private WorkQueueUtil(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        }
        rebuild();
    }

    private void rebuild() {
        mWorkThread = new HandlerThread(name);
        mWorkThread.start();
        // The new thread gets the same crash handler, so a replacement thread is also rebuilt if
        // it crashes.
        mWorkThread.setUncaughtExceptionHandler(mCrashHandler);
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // Handler is never built on a null looper.
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    public static WorkQueueUtil create() {
        return create(null);
    }

    public static WorkQueueUtil create(String name) {
        return new WorkQueueUtil(name);
    }

    public void post(Runnable r) {
        if (r != null) {
            // Null Runnables are ignored; after quitSafely the Handler no longer runs new posts.
            mWorkHandler.post(r);
        }
    }

    public void post(Runnable r, long delayTime) {
        if (r != null) {
            mWorkHandler.postDelayed(r, delayTime);
        }
    }

    public void remove(Runnable r) {
        if (r != null) {
            mWorkHandler.removeCallbacks(r);
        }
    }

    public void removeAll() {
        mWorkHandler.removeCallbacksAndMessages(null);
    }

    public void quitSafely() {
        // On API 18 and later, messages already due still run before the looper stops; older
        // releases drop everything pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWorkThread.quitSafely();
        } else {
            mWorkThread.quit();
        }
    }
}
